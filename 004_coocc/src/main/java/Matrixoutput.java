/**
 * Provides a program entry point whose main method does nothing when run.
 */
public class Matrixoutput {

    public static void main(String[] args) {
    }
}
