package runtime;

// The owner a FontMetadataReader can be made for.
public class Owner {
}
