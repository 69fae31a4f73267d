// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!isValid(namespace, false) || !isValid(path, true)) {
            // Throws IllegalArgumentException, where Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation m_135820_(String text) {
        int separator = text.indexOf(':');
        String namespace = separator > 0 ? text.substring(0, separator) : "minecraft";
        String path = separator >= 0 ? text.substring(separator + 1) : text;
        return isValid(namespace, false) && isValid(path, true) ? new ResourceLocation(namespace, path) : null;
    }

    /**
     * Rejects an empty namespace or path, unlike Minecraft, whose checks accept an empty string.
     */
    private static boolean isValid(String text, boolean path) {
        if (text.isEmpty()) {
            return false;
        }
        for (char character : text.toCharArray()) {
            boolean valid = character >= 'a' && character <= 'z' || character >= '0' && character <= '9'
                || character == '_' || character == '-' || character == '.' || path && character == '/';
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
