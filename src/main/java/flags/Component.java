package flags;

// Marks a class as a component.
public interface Component {
}
