package app.purchase;

import e.q_2;

public class DialogHolder {
    public q_2 dialog;
}
