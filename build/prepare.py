#!/usr/bin/env python3
"""The build's resource and source step, run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven copied to target/aar-files and puts its classes into
   target/classes, where javac, kotlinc and the tests find them; the test-only AARs' classes
   (target/aar-test-files) go into target/test-classes. Both start afresh each build.
2. Copies each AAR's res/ to target/aar-res, adapted to what Debian's aapt v1 accepts.
3. Runs aapt against framework-res.apk: target/resources.ap_ (the resource apk that Robolectric
   loads) and an R.java for the app and for each library package.
4. Stages the sources to compile in target/staged-src: src/main/java and stubs/ (less stubs/server,
   the stand-in server, a program of its own), less the files
   that the pom lists as not compiling yet, with the R classes.
5. Writes com/android/tools/test_config.properties for Robolectric, with the manifest that step 3
   used: the application class and receivers whose files don't compile yet are left out of it.

Usage: prepare.py BASEDIR BUILD_DIR "EXCLUDED FILES (paths under src/main/java, white space between)"
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2])
excluded = set(sys.argv[3].split()) if len(sys.argv) > 3 else set()
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes():
    """The AARs' classes are unpacked once into aar-classes (aar-test-classes for the test-only
    AARs); each build starts from a copy of them, so no class of an earlier compile is left
    standing in for a file the build now leaves out."""
    stamp = os.path.join(target, "aar-classes", ".done")
    if not os.path.exists(stamp):
        for folder, files in (("aar", "aar-files"), ("aar-test", "aar-test-files")):
            for aar in glob.glob(os.path.join(target, files, "*.aar")):
                with zipfile.ZipFile(aar) as z:
                    z.extractall(os.path.join(target, folder, os.path.basename(aar)[:-4]))
        for folder, out in (("aar", "aar-classes"), ("aar-test", "aar-test-classes")):
            shutil.rmtree(os.path.join(target, out), ignore_errors=True)
            os.makedirs(os.path.join(target, out))
            for aar in sorted(glob.glob(os.path.join(target, folder, "*"))):
                extract_classes(aar, os.path.join(target, out))
        open(stamp, "w").close()
    for copy, out in (("aar-classes", "classes"), ("aar-test-classes", "test-classes")):
        shutil.rmtree(os.path.join(target, out), ignore_errors=True)
        shutil.copytree(os.path.join(target, copy), os.path.join(target, out),
                        ignore=shutil.ignore_patterns(".done"))
    shutil.rmtree(os.path.join(target, "kotlin-classes"), ignore_errors=True)


def extract_classes(aar, out):
    for jar in [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.endswith(".class") and not name.startswith("META-INF/"):
                        z.extract(name, out)
                        if os.path.basename(aar).startswith("view-pager-transforms"):
                            jetify(os.path.join(out, name))


def jetify(path):
    """view-pager-transforms is built against the support library: point its one reference,
    ViewPager.PageTransformer, at androidx, as jetifier would (UTF-8 entries of the constant pool)."""
    data = open(path, "rb").read()
    count = int.from_bytes(data[8:10], "big")
    out, i, index = bytearray(data[:10]), 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
             18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length].replace(b"android/support/v4/view/ViewPager",
                                                       b"androidx/viewpager/widget/ViewPager")
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    open(path, "wb").write(out + data[i:])


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def adapt(text, macros):
    """Rewrites one library values or layout file into what aapt v1 accepts."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
    text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    return text


def library_resources():
    """Copies and adapts each AAR's res; returns [(res dir, package)]."""
    libs = []
    macros = {}
    aars = sorted(glob.glob(os.path.join(target, "aar", "*")))
    for aar in aars:
        for f in glob.glob(os.path.join(aar, "res", "values*", "*.xml")):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()):
                macros[name] = value
    for aar in aars:
        res = os.path.join(aar, "res")
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if not os.path.isdir(res) or not os.path.exists(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        out = os.path.join(target, "aar-res", os.path.basename(aar))
        shutil.rmtree(out, ignore_errors=True)
        has_files = False
        for folder in sorted(os.listdir(res)):
            if api_level(folder) >= 30:
                continue
            os.makedirs(os.path.join(out, folder), exist_ok=True)
            for name in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, name), os.path.join(out, folder, name)
                has_files = True
                if name.endswith(".xml"):
                    text = adapt(open(src, encoding="utf-8").read(), macros)
                    if folder.startswith("layout"):
                        text = text.replace('"@id/', '"@+id/')
                    open(dst, "w", encoding="utf-8").write(text)
                else:
                    shutil.copyfile(src, dst)
        if has_files:
            libs.append((out, package))
    # The styleable name that androidx.core reads in place of android:lStar, which API 29 lacks.
    extra = os.path.join(target, "aar-res", "zz-lstar", "values")
    os.makedirs(extra, exist_ok=True)
    open(os.path.join(extra, "attrs.xml"), "w").write(
        '<resources><attr name="android_lStar" format="float"/></resources>\n')
    libs.append((os.path.dirname(extra), None))
    return libs


def manifest():
    """The manifest the build uses: src/main/AndroidManifest.xml less the application class and the
    receivers whose files are left out, since Robolectric builds both at every start."""
    text = open(os.path.join(base, "src/main/AndroidManifest.xml"), encoding="utf-8").read()

    def left_out(name):
        name = "zennotec.launcher.evviro" + name if name.startswith(".") else name
        return name.replace(".", "/") + ".java" in excluded

    for block in re.findall(r"\n *<receiver\b.*?</receiver>", text, re.S):
        if left_out(re.search(r'android:name="([^"]+)"', block).group(1)):
            text = text.replace(block, "")
    app = re.search(r'(<application\b[^>]*?)\s+android:name="([^"]+)"', text, re.S)
    if app and left_out(app.group(2)):
        text = text.replace(app.group(0), app.group(1))
    path = os.path.join(target, "AndroidManifest.xml")
    open(path, "w", encoding="utf-8").write(text)
    return path


def run_aapt(libs):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted({p for _, p in libs if p and p != "zennotec.launcher.evviro"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", manifest(),
           "-I", framework, "-J", gen, "-F", os.path.join(target, "resources.ap_")]
    app_res = os.path.join(base, "src/main/res")
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for res, _ in libs:
        cmd += ["-S", res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(result.stderr)
    if result.returncode:
        sys.exit("aapt failed")
    return gen


def stage_sources(gen):
    staged = os.path.join(target, "staged-src")
    shutil.rmtree(staged, ignore_errors=True)
    roots = [os.path.join(base, "src/main/java"), os.path.join(base, "stubs"), gen]
    for root in roots:
        for folder, _, files in os.walk(root):
            for name in files:
                path = os.path.join(folder, name)
                rel = os.path.relpath(path, root)
                if root.endswith("src/main/java") and rel in excluded:
                    continue
                # The stand-in server (stubs/server) is a program of its own, run beside the app.
                if root.endswith("stubs") and rel.startswith("server" + os.sep):
                    continue
                if name.endswith((".java", ".kt")):
                    os.makedirs(os.path.join(staged, os.path.dirname(rel)), exist_ok=True)
                    shutil.copy2(path, os.path.join(staged, rel))


def test_config():
    folder = os.path.join(target, "generated-test-config", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(target, "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % os.path.join(base, "src/main/assets"))
        f.write("android_custom_package=zennotec.launcher.evviro\n")


unpack_classes()
stage_sources(run_aapt(library_resources()))
test_config()
