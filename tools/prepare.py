#!/usr/bin/env python3
"""Prepares the Maven build of the app (run by the pom in generate-sources).

1. Copies the source files named in sources.list (paths under src/main/java) to target/app-src,
   which is all that the Kotlin and Java compilers see.
2. Puts the classes of each AAR that Maven copied to target/aars into target/classes, and their
   resources into target/aar-res.
3. Runs Debian's aapt over src/main/res and the AARs' resources in one go: R for the app and for
   every library package (compiled into target/classes), and target/app.ap_, the resource
   package that Robolectric loads through com/android/tools/test_config.properties.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "io.belledex.travelboast"


def copy_sources():
    out = os.path.join(TARGET, "app-src")
    shutil.rmtree(out, ignore_errors=True)
    with open(os.path.join(ROOT, "sources.list")) as f:
        names = [line.split("#")[0].strip() for line in f]
    for name in filter(None, names):
        src = os.path.join(ROOT, "src/main/java", name)
        dst = os.path.join(out, name)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copyfile(src, dst)


def sanitize(res):
    """Rewrites what aapt v1 can't read in a library's resources: <id name="x"/> tags, ids
    referred to before the line that makes them, a format given again to a framework attr."""
    for dirpath, _, files in os.walk(res):
        folder = os.path.basename(dirpath)
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(dirpath, f)
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                fixed = re.sub(r'<attr format="[^"]+" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', fixed)
            else:
                fixed = text.replace('"@id/', '"@+id/')
            if fixed != text:
                open(path, "w", encoding="utf-8").write(fixed)


def unpack_aars():
    """Returns [(package, res dir)] of the AARs that have resources."""
    classes = os.path.join(TARGET, "classes")
    libraries = []
    aars = os.path.join(TARGET, "aars")
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        stem = name[:-4]
        res = os.path.join(TARGET, "aar-res", stem)
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if not os.path.isdir(res):
                os.makedirs(res)
                for entry in aar.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        aar.extract(entry, res)
                    elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with aar.open(entry) as jar, zipfile.ZipFile(jar) as z:
                            z.extractall(classes, [n for n in z.namelist() if n.endswith((".class", ".kotlin_module"))])
                sanitize(res)
        if os.path.isdir(os.path.join(res, "res")):
            libraries.append((package, os.path.join(res, "res")))
    return libraries


def digest(paths):
    h = hashlib.sha1()
    for top in paths:
        for dirpath, _, files in sorted(os.walk(top)):
            for f in sorted(files):
                p = os.path.join(dirpath, f)
                h.update(p.encode())
                h.update(str(os.path.getmtime(p)).encode())
    return h.hexdigest()


def run_aapt(libraries):
    res = os.path.join(ROOT, "src/main/res")
    assets = os.path.join(ROOT, "src/main/assets")
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    gen = os.path.join(TARGET, "generated-sources/r")
    apk = os.path.join(TARGET, "app.ap_")
    stamp = os.path.join(TARGET, "aapt.stamp")
    key = digest([res, assets, manifest] + [d for _, d in libraries])
    if os.path.exists(apk) and os.path.exists(stamp) and open(stamp).read() == key:
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted({p for p, _ in libraries if p != PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk, "-S", res]
    for _, d in libraries:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    sources = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17",
                    "-d", os.path.join(TARGET, "classes")] + sources, check=True)
    config = os.path.join(TARGET, "classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={apk}\n"
                f"android_merged_assets={assets}\n"
                f"android_custom_package={PACKAGE}\n")
    with open(stamp, "w") as f:
        f.write(key)


def main():
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    copy_sources()
    run_aapt(unpack_aars())


if __name__ == "__main__":
    sys.exit(main())
