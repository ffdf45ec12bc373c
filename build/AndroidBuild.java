/*
 * Build helper, run by the pom (maven-antrun-plugin) as a single-file Java program in generate-sources.
 * 1. Turns androidx leanback back into android.support.v17.leanback with Jetifier's reverse mode.
 * 2. Puts the classes of every AAR (classes.jar, libs/*.jar) into target/classes, and those of test-only
 *    AARs into target/test-classes, so that javac and surefire see them.
 * 3. Runs Debian's aapt once over the app's res/ and assets and every AAR's res/, making com.home.tvod.R,
 *    every library package's R and the resource apk that Robolectric loads.
 * Arguments: basedir, aar dir, classes dir, test-classes dir, R source dir, resource apk.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * All work runs in main in a fixed order: jetify leanback, collect the AARs, unpack them, then run
 * aapt. The static helpers keep no state between calls.
 */
public class AndroidBuild {

    /**
     * Passed to aapt with -I so that references to framework resources resolve. main checks that
     * it exists only after the command is built and before aapt starts.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Captures the value of the first package="..." in the manifest text, with spaces allowed
     * around the equals sign; for example package = "a.b" gives a.b.
     */
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // Six positional arguments in the header's order, with no checks; a missing one throws
        // ArrayIndexOutOfBoundsException before any work is done.
        Path base = Path.of(args[0]), aarDir = Path.of(args[1]);
        Path classes = Path.of(args[2]), testClasses = Path.of(args[3]);
        Path rDir = Path.of(args[4]), apk = Path.of(args[5]);

        // The jetified AAR is cached: once the file exists, Jetifier is skipped on later runs, so
        // a changed input only takes effect after this file is deleted.
        Path jetified = aarDir.resolve("jetified/leanback-v17.aar");
        if (!Files.exists(jetified)) {
            Files.createDirectories(jetified.getParent());
            // The boolean arguments are positional, so their order must match the Jetifier factory
            // method before any one of them is changed.
            Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    true, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            // The input path is fixed; if androidx/leanback-1.0.0.aar is absent, the Jetifier call
            // fails and so does the build.
            processor.transform2(Set.of(new FileMapping(aarDir.resolve("androidx/leanback-1.0.0.aar").toFile(),
                    jetified.toFile())), true, false);
        }

        // Keys are paths relative to main/, and TreeMap keeps them sorted, so AARs unpack in name
        // order. A class file present in two AARs ends up as the later one's copy, because copy
        // replaces existing files.
        TreeMap<String, Path> main = aars(aarDir.resolve("main"));
        // The jetified leanback is added by hand because it lies under jetified/, not under main/.
        // Its key sorts in with the others and gives its resource folder the name
        // jetified_leanback-v17.aar.
        main.put("jetified/leanback-v17.aar", jetified);
        TreeMap<String, Path> test = aars(aarDir.resolve("test"));
        // Test AARs whose relative path matches a main one are dropped, since those classes
        // already go to classes. Matching is by key only, not by content.
        test.keySet().removeAll(main.keySet());

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (var e : main.entrySet()) {
            // Resources go to res/<key with '/' as '_'>; for example x/y.aar becomes res/x_y.aar.
            // unpack keeps each entry's res/ prefix, so the folder given to aapt is
            // res/x_y.aar/res.
            Path res = aarDir.resolve("res").resolve(e.getKey().replace('/', '_'));
            String pkg = unpack(e.getValue(), classes, res);
            packages.add(pkg);
            // Only AARs that actually carry resources add a -S folder, and they do so in key
            // order. Every AAR's package still goes into the --extra-packages list.
            if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res").toString());
        }
        // A null resOut makes unpack skip resources. Test AARs therefore add only classes, and
        // their packages get no R class.
        for (Path aar : test.values()) unpack(aar, testClasses, null);

        // -f overwrites existing output, -m writes R under package folders inside -J, and
        // --auto-add-overlay lets later -S folders add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK_RES));
        Path appRes = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        // The app's res/ is the first -S folder, so aapt prefers it over library resources that
        // have the same name.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Files.createDirectories(rDir);
        // Packages are joined with ':'; for example a.b and c.d become a.b:c.d, and aapt writes an
        // R class for each of them besides the manifest's own package.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", rDir.toString(),
                "-F", apk.toString()));
        if (!new File(FRAMEWORK_RES).exists()) {
            throw new IllegalStateException(FRAMEWORK_RES + " is missing: apt-get install android-framework-res");
        }
        Process aapt;
        try {
            // inheritIO sends aapt's output to the build log. An IOException at start means the
            // aapt binary could not be run at all.
            aapt = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("aapt is missing: install Debian's packages aapt and android-framework-res "
                    + "(apt-get install aapt android-framework-res)", e);
        }
        // waitFor blocks until aapt exits, and any non-zero exit code fails the build.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Walks dir recursively for .aar files. A missing folder gives an empty map, so main/ and
     * test/ are both optional.
     */
    static TreeMap<String, Path> aars(Path dir) throws IOException {
        TreeMap<String, Path> found = new TreeMap<>();
        if (!Files.isDirectory(dir)) return found;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.filter(p -> p.toString().endsWith(".aar")).collect(Collectors.toList())) {
                found.put(dir.relativize(p).toString(), p);
            }
        }
        return found;
    }

    /** Unzips the AAR's jars into classes and its res/ under resOut; returns its manifest package. */
    static String unpack(Path aar, Path classes, Path resOut) throws IOException {
        // Stays null when the AAR has no AndroidManifest.xml or when the pattern finds no package
        // in it.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : zip.stream().collect(Collectors.toList())) {
                String name = e.getName();
                // Takes classes.jar and any .jar under libs/, and copies their entries flat into
                // the classes folder by entry name, so jars from different AARs merge into one
                // tree.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // META-INF is skipped because every jar carries its own, and those
                            // files would overwrite each other. Folders are created by copy as
                            // needed.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            // copy reads the ZipInputStream only up to the end of the current
                            // entry and does not close it, so the loop can go on to the next
                            // entry.
                            copy(jar, classes.resolve(c.getName()));
                        }
                    }
                } else if (name.equals("AndroidManifest.xml")) {
                    // Reads the whole manifest as UTF-8 text and keeps the first package match.
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    if (m.find()) pkg = m.group(1);
                } else if (resOut != null && name.startsWith("res/") && !e.isDirectory()) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // The entry name keeps its res/ prefix, so files land in resOut/res/...,
                        // the folder that main hands to aapt.
                        copy(in, resOut.resolve(name));
                    }
                }
            }
        }
        return pkg;
    }

    /**
     * Creates the missing parent folders, replaces any file already there, and leaves the stream
     * open for the caller to close.
     */
    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
