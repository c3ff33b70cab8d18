package cc.cloudist.acplibrary;

/** Stand-in for the ACProgress library's constants: the flower's turning direction. */
public class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 0;
    public static final int DIRECT_ANTI_CLOCKWISE = 1;
}
