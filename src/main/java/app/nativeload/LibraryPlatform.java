/*
 * Hooks for library file naming, supported ABIs and loading by path.
 */
package app.nativeload;

public interface LibraryPlatform {

    String getFileName(String library);

    String[] getAbis();

    void load(String path);

}
