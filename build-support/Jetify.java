import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Build step (android-deps): points the classes of an AAR built on the old support library at AndroidX, as
 * Android's jetifier does. Every name in the constant pool of each class under the given folder is rewritten
 * by the package map below; the rest of the class file is copied as it is. Usage: java Jetify.java folder
 */
public class Jetify {
    private static final String[][] PACKAGES = {
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws IOException {
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                byte[] in = Files.readAllBytes(file);
                byte[] out = rewrite(in);
                if (out != null) {
                    Files.write(file, out);
                }
            }
        }
    }

    /** The class with its names rewritten, or null when none of them changes. */
    private static byte[] rewrite(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(classFile));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(classFile.length + 64);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt()); // magic
        out.writeInt(in.readInt()); // minor, major version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: // Utf8
                    String text = in.readUTF();
                    String mapped = text;
                    for (String[] pair : PACKAGES) {
                        mapped = mapped.replace(pair[0], pair[1]);
                    }
                    changed |= !mapped.equals(text);
                    out.writeUTF(mapped);
                    break;
                case 7: case 8: case 16: case 19: case 20: // Class, String, MethodType, Module, Package
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15: // MethodHandle
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6: // Long, Double take two entries
                    out.writeLong(in.readLong());
                    i++;
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) {
            return null;
        }
        in.transferTo(out);
        out.flush();
        return bytes.toByteArray();
    }
}
