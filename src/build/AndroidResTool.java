/*
 * Makes two resource type ids trade places in three places that must agree: the public.xml given
 * to aapt, the compiled apk and the generated Java sources. main parses the mode, sets the static
 * typeA and typeB from the hex arguments and dispatches. Every swap helper reads those statics, so
 * they must be set before copyRes, fixApk or fixJava runs; the aars mode never sets them. In the
 * apk, each entry is read whole: resources.arsc goes through fixTable, fixPackage, swapTypeNames,
 * fixType, fixValue and sortMaps, and binary XML through fixXml. Every edit overwrites bytes in
 * place without changing any length, so the chunk sizes and offsets that the walks follow stay
 * valid.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build helper for an Android app built by Maven with Debian's aapt 1, run as a single-file Java
 * program (java AndroidResTool.java ...).
 *
 * 1. AARs: Maven's unpack goals have no unarchiver for the .aar type, so this tool extracts them.
 *
 * 2. Type ids: aapt 1 aborts with "First type is not attr!" unless the resource type with id 0x01 is 'attr' (or
 * no type has id 0x01). The app's fixed ids put 'anim' at 0x7f01 and 'attr' at 0x7f03, so aapt is
 * handed a public.xml in which the two type ids are swapped, and the swap is undone afterwards in
 * the compiled resources (resources.arsc and every binary XML file of the apk) and in the R.java
 * files that aapt generated. Swapping is its own inverse, so the same operation serves both ways.
 *
 * Usage (A and B are two type ids in hex, e.g. 01 03):
 *   java AndroidResTool.java aars dir...                   extract each dir/NAME.aar into dir/NAME/
 *   java AndroidResTool.java res  A B srcResDir outResDir  copy a res dir, swapping the ids in each values-dir public.xml
 *   java AndroidResTool.java apk  A B file.apk [dir...]    swap the type ids in the compiled apk, in place, and
 *                                                          the 0x7fAAxxxx/0x7fBBxxxx literals of the *.java under each dir
 */
public final class AndroidResTool {
    /**
     * Set once by main from hex arguments, so "03" gives 3; swapType exchanges these two values
     * and leaves every other type alone.
     */
    private static int typeA;
    private static int typeB;
    /**
     * Matches a 0x7f literal with group 1 as the two-digit type and group 2 as the four-digit
     * entry, in either case: 0x7F01ABCD gives groups 01 and ABCD.
     */
    private static final Pattern ID = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})");

    public static void main(String[] args) throws IOException {
        // The aars mode takes only directories and needs no type ids, so it is handled before the
        // argument count check.
        if (args.length >= 1 && args[0].equals("aars")) {
            for (int i = 1; i < args.length; i++) {
                extractAars(Paths.get(args[i]));
            }
            return;
        }
        if (args.length < 4) {
            throw new IllegalArgumentException("usage: aars dir... | res A B srcRes outRes | apk A B file.apk [javaDir...]");
        }
        // Parsed as hex, so "0a" gives 10; an argument that is not hex throws
        // NumberFormatException before any file is touched.
        typeA = Integer.parseInt(args[1], 16);
        typeB = Integer.parseInt(args[2], 16);
        switch (args[0]) {
            case "res" -> copyRes(Paths.get(args[3]), Paths.get(args[4]));
            case "apk" -> {
                fixApk(Paths.get(args[3]));
                for (int i = 4; i < args.length; i++) {
                    fixJava(Paths.get(args[i]));
                }
            }
            default -> throw new IllegalArgumentException("unknown mode " + args[0]);
        }
    }

    /**
     * With typeA 1 and typeB 3, 1 gives 3, 3 gives 1 and 2 gives 2. Applying it twice returns the
     * input, so one call serves both directions.
     */
    static int swapType(int t) {
        return t == typeA ? typeB : t == typeB ? typeA : t;
    }

    /** Swaps the type part of an app resource id (package 0x7f); other ids are returned unchanged. */
    static int remap(int id) {
        // Framework ids such as 0x0101xxxx have another package byte and keep their type.
        if ((id >>> 24) != 0x7f) {
            return id;
        }
        int t = (id >>> 16) & 0xff;
        // The mask clears the type byte and the swapped type is put back in its place: 0x7f01002a
        // with types 1 and 3 has t 1 and becomes 0x7f03002a.
        return (id & 0xff00ffff) | (swapType(t) << 16);
    }

    static String remapText(String s) {
        Matcher m = ID.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Group 1 is two hex digits, so t stays in 0..255 and %02x prints it back as two
            // digits.
            int t = swapType(Integer.parseInt(m.group(1), 16));
            // The replacement holds only hex digits, so appendReplacement finds no group reference
            // in it. The entry part is lower-cased, so with types 1 and 3, 0x7F01ABCD comes out as
            // 0x7f03abcd; literals of other types are rewritten in lower case too.
            m.appendReplacement(sb, String.format("0x7f%02x%s", t, m.group(2).toLowerCase()));
        }
        // Copies the text after the last match; without it the rest of the file would be lost.
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- aars
    static void extractAars(Path dir) throws IOException {
        // A path that is not a directory is skipped silently, so a build can list directories that
        // hold no AARs.
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted, so the order of extraction does not depend on the order of the directory
            // listing.
            for (Path aar : s.filter(f -> f.toString().endsWith(".aar")).sorted().toList()) {
                String name = aar.getFileName().toString();
                // Drops the four characters of ".aar", so libfoo.aar unpacks into libfoo.
                Path out = dir.resolve(name.substring(0, name.length() - 4));
                Path stamp = out.resolve(".extracted");
                // The stamp is written only after a full extraction. An AAR is therefore skipped
                // only when it was unpacked completely and has not been modified since; a newer
                // AAR or an interrupted run extracts again.
                if (Files.exists(stamp)
                        && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
                    continue;
                }
                // Clears the earlier output first, so files that a newer AAR no longer contains do
                // not linger.
                deleteTree(out);
                try (ZipFile zf = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                        // Normalizing resolves the .. parts of the entry name. An entry whose path
                        // leaves out aborts the whole run with IOException instead of being
                        // written outside it.
                        Path dst = out.resolve(e.getName()).normalize();
                        if (!dst.startsWith(out)) {
                            throw new IOException("bad entry " + e.getName() + " in " + aar);
                        }
                        if (e.isDirectory()) {
                            Files.createDirectories(dst);
                            continue;
                        }
                        // A zip archive may omit directory entries, so each file creates its own
                        // parent directories.
                        Files.createDirectories(dst.getParent());
                        try (InputStream in = zf.getInputStream(e)) {
                            Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
                // Ensures out exists even for an AAR with no entries, so the stamp can be written.
                Files.createDirectories(out);
                Files.writeString(stamp, "");
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // A child path such as dir/a/b sorts after dir/a, so in reverse order every entry
                // comes before its parent directory, and each directory is already empty when it
                // is deleted.
                for (Path p : s.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
        }
    }

    // ---------------------------------------------------------------- res
    static void copyRes(Path src, Path out) throws IOException {
        // The output is rebuilt from scratch each time, so files left by an earlier copy are gone.
        deleteTree(out);
        // Files.walk yields a directory before its contents and includes src itself, whose empty
        // relative path maps to out. Each destination directory therefore exists before its files
        // are written.
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.toList()) {
                Path rel = src.relativize(p);
                Path dst = out.resolve(rel.toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dst);
                } else if (p.getFileName().toString().equals("public.xml")
                        && p.getParent().getFileName().toString().startsWith("values")) {
                    // Reached only for a public.xml directly inside a directory whose name starts
                    // with values, such as values-v21. Its whole text goes through remapText, so
                    // every 0x7f literal of type A or B is swapped, whatever element or attribute
                    // holds it.
                    String text = Files.readString(p, StandardCharsets.UTF_8);
                    Files.writeString(dst, remapText(text), StandardCharsets.UTF_8);
                } else {
                    Files.copy(p, dst, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    // ---------------------------------------------------------------- java
    static void fixJava(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.filter(f -> f.toString().endsWith(".java")).toList()) {
                String text = Files.readString(p, StandardCharsets.UTF_8);
                String fixed = remapText(text);
                // Files that are unchanged are not rewritten, so their modification times stay as
                // they were.
                if (!fixed.equals(text)) {
                    Files.writeString(p, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }

    // ---------------------------------------------------------------- apk
    static void fixApk(Path apk) throws IOException {
        // The rewritten archive goes to a sibling temp file and replaces the apk only after every
        // entry has been written. A failure partway through therefore leaves the original apk in
        // place.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zf = new ZipFile(apk.toFile());
                ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                byte[] data;
                try (InputStream in = zf.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                if (e.getName().equals("resources.arsc")) {
                    // buf wraps data without copying it, so the edits made by fixTable land in
                    // data, which is written out below.
                    fixTable(buf(data));
                } else if (e.getName().endsWith(".xml") && isBinaryXml(data)) {
                    // Any .xml entry without the compiled binary header is copied unchanged.
                    fixXml(buf(data));
                }
                // A fresh entry is used rather than e, so ZipOutputStream computes the sizes and
                // CRC of deflated entries itself.
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                n.setTime(e.getTime());
                // ZipOutputStream needs the size, compressed size and CRC before it writes a
                // STORED entry, and throws ZipException without them. The length of data is
                // correct for both sizes because the edits never change it.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                zos.putNextEntry(n);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static ByteBuffer buf(byte[] data) {
        // Android's compiled resource chunks are little-endian.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    static boolean isBinaryXml(byte[] d) {
        // The first chunk header must be type 0x0003 with header size 0x0008, both little-endian
        // 16-bit values. The length check also rejects files too short to hold a header.
        return d.length > 8 && d[0] == 0x03 && d[1] == 0x00 && d[2] == 0x08 && d[3] == 0x00;
    }

    /**
     * Chunk type codes of the compiled resource format; every chunk starts with type(2),
     * headerSize(2) and size(4).
     */
    static final int RES_STRING_POOL_TYPE = 0x0001;
    static final int RES_TABLE_TYPE = 0x0002;
    static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    static final int RES_XML_CDATA_TYPE = 0x0104;
    static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;
    static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
    static final int RES_TABLE_TYPE_TYPE = 0x0201;
    static final int RES_TABLE_TYPE_SPEC_TYPE = 0x0202;

    static int u16(ByteBuffer b, int pos) {
        // Masks off the sign, so values above 0x7fff read as positive.
        return b.getShort(pos) & 0xffff;
    }

    /** Res_value at pos: size(2) res0(1) dataType(1) data(4). */
    static void fixValue(ByteBuffer b, int pos) {
        int dataType = b.get(pos + 3) & 0xff;
        // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            // Only these types hold a resource id. Integers, colors and string indexes keep their
            // bits even when they look like an app id.
            b.putInt(pos + 4, remap(b.getInt(pos + 4)));
        }
    }

    static void fixTable(ByteBuffer b) {
        // The table header is type(2), headerSize(2), size(4) and packageCount(4); size is the
        // length of the whole table.
        if (u16(b, 0) != RES_TABLE_TYPE) {
            throw new IllegalStateException("resources.arsc: not a resource table");
        }
        int end = b.getInt(4);
        // Walks the top-level chunks from the end of the table header, each step adding the
        // chunk's own size. The global string pool is passed over and every package chunk is
        // edited.
        for (int pos = u16(b, 2); pos < end; pos += b.getInt(pos + 4)) {
            if (u16(b, pos) == RES_TABLE_PACKAGE_TYPE) {
                fixPackage(b, pos);
            }
        }
    }

    static void fixPackage(ByteBuffer b, int pkg) {
        // The package header has the chunk header (8 bytes), the id (4) and a 128-character UTF-16
        // name (256). The typeStrings offset therefore sits at 8 + 4 + 256 = 268 and is counted
        // from the package start.
        int pkgEnd = pkg + b.getInt(pkg + 4);
        int typeStrings = pkg + b.getInt(pkg + 268);
        // Type names are swapped once per package, before its type chunks, so the name found at
        // each id matches the data that moves there.
        swapTypeNames(b, typeStrings);
        // Child chunks start after the package header. The type and key string pools are walked
        // past, and only spec and type chunks are edited.
        for (int pos = pkg + u16(b, pkg + 2); pos < pkgEnd; pos += b.getInt(pos + 4)) {
            int type = u16(b, pos);
            if (type == RES_TABLE_TYPE_SPEC_TYPE) {
                // A spec chunk's type id is the byte right after its 8-byte chunk header.
                b.put(pos + 8, (byte) swapType(b.get(pos + 8) & 0xff));
            } else if (type == RES_TABLE_TYPE_TYPE) {
                fixType(b, pos);
            }
        }
    }

    /** The type string pool lists type names in id order (index = id - 1): swap the two offsets. */
    static void swapTypeNames(ByteBuffer b, int pool) {
        if (u16(b, pool) != RES_STRING_POOL_TYPE) {
            throw new IllegalStateException("type string pool not found");
        }
        int count = b.getInt(pool + 8);
        // Ids are 1-based, so count is the highest valid id: with 3 types, swapping 1 and 3 works
        // and a 4 is refused.
        if (typeA > count || typeB > count) {
            throw new IllegalStateException("type string pool has only " + count + " types, cannot swap "
                    + typeA + " and " + typeB);
        }
        // The offsets array starts right after the pool header, and entry i holds the 4-byte
        // offset of string i. With types 1 and 3, the entries at index 0 and index 2 trade places,
        // and the string data itself never moves.
        int offsets = pool + u16(b, pool + 2);
        int ia = offsets + 4 * (typeA - 1);
        int ib = offsets + 4 * (typeB - 1);
        int a = b.getInt(ia);
        b.putInt(ia, b.getInt(ib));
        b.putInt(ib, a);
    }

    static void fixType(ByteBuffer b, int chunk) {
        // The type id byte sits at offset 8, as in the spec chunk.
        b.put(chunk + 8, (byte) swapType(b.get(chunk + 8) & 0xff));
        int flags = b.get(chunk + 9) & 0xff;
        // Sparse chunks store index and offset pairs instead of one offset per entry. The loop
        // below cannot read that layout, so such a chunk stops the run.
        if ((flags & 0x01) != 0) {
            throw new IllegalStateException("sparse type chunks are not expected from aapt 1");
        }
        // The layout is header(8), id(1), flags(1), reserved(2), entryCount(4), entriesStart(4)
        // and then config. The array of entry offsets follows the header, and each offset is
        // counted from chunk + entriesStart.
        int headerSize = u16(b, chunk + 2);
        int entryCount = b.getInt(chunk + 12);
        int entriesStart = b.getInt(chunk + 16);
        for (int i = 0; i < entryCount; i++) {
            int off = b.getInt(chunk + headerSize + 4 * i);
            // -1 (0xFFFFFFFF) marks an entry that is absent from this configuration.
            if (off == -1) {
                continue;
            }
            int entry = chunk + entriesStart + off;
            // size is the length of the entry header itself, 8 for a simple entry and 16 for a map
            // entry, so the value or the first map follows at entry + size.
            int size = u16(b, entry);
            int entryFlags = u16(b, entry + 2);
            if ((entryFlags & 0x0001) != 0) { // FLAG_COMPLEX: ResTable_map_entry
                // parent at offset 8 and count at offset 12 follow size(2), flags(2) and key(4).
                b.putInt(entry + 8, remap(b.getInt(entry + 8))); // parent
                int count = b.getInt(entry + 12);
                int maps = entry + size;
                boolean renamed = false;
                for (int m = 0; m < count; m++) {
                    // Each map is a name (4 bytes) followed by a Res_value (8 bytes), 12 bytes in
                    // all, with the value at map + 4.
                    int map = maps + 12 * m;
                    int name = b.getInt(map); // attribute id (or ATTR_* / array index)
                    // Names outside package 0x7f, such as the ATTR_* and array index names, pass
                    // through remap unchanged and never set renamed.
                    renamed |= remap(name) != name;
                    b.putInt(map, remap(name));
                    fixValue(b, map + 4);
                }
                if (renamed) {
                    // Sorting only when a name changed leaves every untouched bag byte for byte as
                    // it was.
                    sortMaps(b, maps, count);
                }
            } else {
                // A simple entry's Res_value directly follows its 8-byte header.
                fixValue(b, entry + size);
            }
        }
    }

    /** Bag entries must stay sorted by name (attribute id). */
    static void sortMaps(ByteBuffer b, int maps, int count) {
        List<byte[]> items = new ArrayList<>();
        for (int m = 0; m < count; m++) {
            byte[] item = new byte[12];
            b.get(maps + 12 * m, item);
            items.add(item);
        }
        // Compared as unsigned 32-bit values. With types 1 and 3, names 0x7f010000 and 0x7f020001
        // become 0x7f030000 and 0x7f020001, so the sort swaps their order.
        items.sort(Comparator.comparingLong(i -> buf(i).getInt(0) & 0xffffffffL));
        for (int m = 0; m < count; m++) {
            b.put(maps + 12 * m, items.get(m));
        }
    }

    static void fixXml(ByteBuffer b) {
        // The same chunk walk as fixTable: the total size is at offset 4 and the children start
        // after the XML header.
        int end = b.getInt(4);
        for (int pos = u16(b, 2); pos < end; pos += b.getInt(pos + 4)) {
            int type = u16(b, pos);
            if (type == RES_XML_RESOURCE_MAP_TYPE) {
                int chunkEnd = pos + b.getInt(pos + 4);
                // The map is an array of 4-byte attribute ids after the header, one per attribute
                // name string, and each id is remapped.
                for (int p = pos + u16(b, pos + 2); p < chunkEnd; p += 4) {
                    b.putInt(p, remap(b.getInt(p)));
                }
            } else if (type == RES_XML_START_ELEMENT_TYPE) {
                // ext is the attribute extension after the node header: ns(4), name(4),
                // attributeStart(2), attributeSize(2) and attributeCount(2).
                int ext = pos + u16(b, pos + 2);
                int attrStart = u16(b, ext + 8);
                int attrSize = u16(b, ext + 10);
                int attrCount = u16(b, ext + 12);
                for (int i = 0; i < attrCount; i++) {
                    // attributeStart is counted from ext. Each attribute is ns(4), name(4) and
                    // rawValue(4) followed by a Res_value, hence the +12.
                    int attr = ext + attrStart + attrSize * i;
                    fixValue(b, attr + 12);
                }
            } else if (type == RES_XML_CDATA_TYPE) {
                // The cdata extension is data(4) followed by a Res_value, so the value sits 4
                // bytes past the node header.
                fixValue(b, pos + u16(b, pos + 2) + 4);
            }
        }
    }
}
