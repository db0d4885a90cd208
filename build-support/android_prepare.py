#!/usr/bin/env python3
"""Build step for Maven: puts every AAR's classes on the class path (target/classes), runs aapt
once to write R for the app and every library package plus the resources apk, and writes the
config that Robolectric reads. Arguments: the project's base directory, the file that lists the
AARs (dependency:build-classpath), the generated-sources folder."""
import os, subprocess, sys, zipfile

base, aar_list, gen = sys.argv[1:4]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
unpacked = os.path.join(target, "aars")
os.makedirs(classes, exist_ok=True)
os.makedirs(gen, exist_ok=True)
framework = "/usr/share/android-framework-res/framework-res.apk"

res_dirs, packages = [], []
aars = [p for p in open(aar_list).read().strip().split(os.pathsep) if p.endswith(".aar")]
for aar in aars:
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
    manifest = open(os.path.join(out, "AndroidManifest.xml")).read()
    package = manifest.split('package="', 1)[1].split('"', 1)[0]
    if package not in packages:
        packages.append(package)

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
           "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
command += ["--extra-packages", ":".join(packages), "-J", gen, "-F", apk]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.allwatchlists.www\n"
            % (manifest, apk))
