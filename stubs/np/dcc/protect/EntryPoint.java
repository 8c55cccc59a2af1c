/*
 * Stand-in for the protector's loader. In a protected build, stub(id) binds the compiled bodies of
 * a class's native methods; in this project those bodies are plain Java, so there is nothing to bind.
 */
package np.dcc.protect;

public final class EntryPoint {
    private EntryPoint() {}

    public static void stub(int id) {
    }
}
