// Build helper, run by maven-antrun as a single source file (no compile step).
// Maven can't unpack AARs: this unzips each AAR's classes into the class path,
// links the app's and the AARs' resources with aapt (R classes for every package,
// R2 copies for butterknife) and writes Robolectric's test config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAars {
    /**
     * Both paths are set once at the start of main. unpack and the R2 step resolve against target,
     * so nothing may run before main assigns them.
     */
    static Path base, target;

    /**
     * args[0] is the project directory and args[1] is passed to aapt as the -I include package.
     * Steps run in this order: unpack AARs, run aapt, copy R to R2, then write the Robolectric
     * config.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<Path> resDirs = new ArrayList<>();
        // A TreeSet drops duplicate package names and keeps them sorted, so the --extra-packages
        // argument is the same from run to run.
        Set<String> packages = new TreeSet<>();
        // Both scopes merge classes, but only the main scope adds resource directories and
        // packages, as the check in unpack shows.
        unpack("main", target.resolve("classes"), resDirs, packages);
        unpack("test", target.resolve("test-classes"), resDirs, packages);
        packages.addAll(List.of("com.fenvobex.commonlib", "com.fenvobex.commonmall",
                "com.fenvobex.commonqiye", "com.fenvobex.commonuser"));

        Path gen = target.resolve("generated-sources/r");
        // The output directory is wiped before aapt runs, so R files for packages that are no
        // longer linked do not stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1], "-S", base.resolve("src/main/res").toString()));
        // Each AAR resource directory is added as one more -S source, after the app's own.
        // --auto-add-overlay lets these add resources that the app does not declare.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt uses -J to write an R.java for the manifest package and for each --extra-packages
        // entry. It uses -F to write the linked resource package that the test config points at.
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in the build log. Any nonzero exit stops the helper before
        // R2 or the config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // These two packages must be among those aapt wrote R.java for, or readString fails. Only
        // the class declaration is renamed; every field and value stays identical to R.
        for (String pkg : List.of("com.fenvobex.ipaotui", "com.fenvobex.commonqiye")) {
            Path dir = gen.resolve(pkg.replace('.', '/'));
            String r = Files.readString(dir.resolve("R.java"));
            Files.writeString(dir.resolve("R2.java"), r.replace("public final class R {", "public final class R2 {"));
        }

        // Robolectric reads this properties file from the test class path. It points Robolectric
        // at the main manifest, the resources.ap_ built above, and the app package used for R
        // lookups.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.fenvobex.ipaotui\n");
    }

    /**
     * unpack does nothing when target/aars/<scope> is missing. Otherwise each *.aar is unzipped to
     * aars/unpacked/<name>, and its jars are merged flat into classes.
     */
    static void unpack(String scope, Path classes, List<Path> resDirs, Set<String> packages) throws IOException {
        Path dir = target.resolve("aars/" + scope);
        if (!Files.isDirectory(dir)) return;
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
        // The sort fixes the merge order. When two AARs hold the same class file, the later one in
        // name order wins, because of REPLACE_EXISTING.
        Collections.sort(aars);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aars/unpacked/" + name);
            // The old unpack is removed first, so files dropped from a newer AAR do not linger.
            deleteTree(out);
            unzip(Files.newInputStream(aar), out);
            Path jar = out.resolve("classes.jar");
            if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path l : ds) unzip(Files.newInputStream(l), classes);
                }
            }
            Path res = out.resolve("res");
            // An empty res directory is skipped. Test-scope AARs contribute classes only.
            if (Files.isDirectory(res) && hasEntries(res) && scope.equals("main")) {
                resDirs.add(res);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                // Only the first package="..." match is taken. If there is no match, the res
                // directory is still linked but no R class is generated for it.
                if (m.find()) packages.add(m.group(1));
            }
        }
    }

    /**
     * Closing the ZipInputStream also closes the stream that was passed in, so callers hand over a
     * fresh stream and never close it themselves.
     */
    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path f = to.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the target directory is skipped; for
                // example, "../x.class" resolves outside it. All META-INF entries are skipped too.
                if (!f.startsWith(to) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static boolean hasEntries(Path d) throws IOException {
        try (var s = Files.list(d)) {
            return s.findAny().isPresent();
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse path order puts each child before its parent, so directories are already
            // empty when their turn comes. A failed delete returns false and is ignored.
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
