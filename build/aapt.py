#!/usr/bin/env python3
"""Links the app's resources with its AAR libraries through Debian's aapt, for Robolectric.

Run by Maven (generate-sources) after the AARs are copied to target/aar. It:
- puts each AAR's classes on the class path (unpacked into target/classes);
- mends the two faults of the libraries' resources that stop aapt 10 (core's android:lStar in ColorStateListItem, and <id name=..>
  entries in values.xml, which aapt 10 wants as <item type="id" name=..>);
- pins the ids of the committed R classes (com.dorvotix, androidx.fragment) with a generated public.xml;
- writes target/app.ap_, the libraries' R.java files and Robolectric's test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
WORK = os.path.join(TARGET, "aapt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED_R = {
    "com.dorvotix": "src/main/java/com/dorvotix/R.java",
    "androidx.fragment": "src/main/java/androidx/fragment/R.java",
}
LSTAR = 0x01010647


def unpack_aars():
    """Returns (package, res dir or None) of each AAR, its classes unpacked into target/classes."""
    libs = []
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(os.path.join(TARGET, "aar"))):
        out = os.path.join(WORK, "libs", name[:-4])
        with zipfile.ZipFile(os.path.join(TARGET, "aar", name)) as aar:
            aar.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as j:
                j.extractall(classes)
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            mend_library_values(res)
        libs.append((package, res if os.path.isdir(res) else None))
    return libs


def mend_library_values(res):
    for folder in os.listdir(res):
        path = os.path.join(res, folder, folder + ".xml")
        if not folder.startswith("values") or not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read()
        mended = text.replace('<attr name="android:lStar"/>', "")
        mended = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', mended)
        if mended != text:
            open(path, "w", encoding="utf-8").write(mended)


def committed_ids():
    """(type, name, id) of each committed R field that aapt can pin (not attr, styleable, anim)."""
    pins = {}
    for path in COMMITTED_R.values():
        kind = None
        for line in open(os.path.join(ROOT, path), encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"static int (\w+) = (-?\d+);", line)
            if m and kind not in ("attr", "styleable", "anim"):
                pins[(kind, m.group(1))] = int(m.group(2))
    return pins


def file_names(res_dirs):
    """(type, name) of each file resource (layout, drawable, raw, ...) in the given res folders."""
    names = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            if not folder.startswith("values"):
                names.update((folder.split("-")[0], f.split(".")[0]) for f in os.listdir(os.path.join(res, folder)))
    return names


def app_res(pins, lib_res):
    """A copy of src/main/res with a public.xml that pins the committed ids of the resources it and the libraries hold."""
    res = os.path.join(WORK, "res")
    shutil.rmtree(res, ignore_errors=True)
    src = os.path.join(ROOT, "src", "main", "res")
    if os.path.isdir(src):
        shutil.copytree(src, res)
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    files = file_names([res] + lib_res)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (kind, name), value in sorted(pins.items(), key=lambda p: p[1]):
        if kind in ("layout", "drawable", "raw") and (kind, name) not in files:
            continue
        if kind == "style":
            name = name.replace("_", ".")
        if kind == "id":
            lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="{kind}" name="{name}" id="0x{value & 0xffffffff:08x}"/>')
    lines.append("</resources>")
    open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
    return res


def add_lstar(java):
    """Gives the R of a library the ColorStateListItem_android_lStar that aapt 10 could not link."""
    text = open(java, encoding="utf-8").read()
    m = re.search(r"(public static (?:final )?int\[\] ColorStateListItem = \{)([^}]*)(\};)", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        return
    values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
    old = list(values)
    values = sorted(values + [LSTAR])
    text = text[:m.start(2)] + ", ".join(f"0x{v:08x}" for v in values) + text[m.end(2):]

    def renumber(f):
        return f.group(1) + str(values.index(old[int(f.group(2))])) + f.group(3)

    text = re.sub(r"(int ColorStateListItem_\w+ = ?)(\d+)(;)", renumber, text)
    decl = re.search(r"(\s*)public static (?:final )?int ColorStateListItem_android_alpha", text)
    text = (text[:decl.start()] + f"{decl.group(1)}public static final int ColorStateListItem_android_lStar = "
            f"{values.index(LSTAR)};" + text[decl.start():])
    open(java, "w", encoding="utf-8").write(text)


def main():
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(WORK)
    libs = unpack_aars()
    res = app_res(committed_ids(), [r for _, r in libs if r])
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(TARGET, "app.ap_")
    packages = sorted({p for p, _ in libs} - {"com.dorvotix"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--min-sdk-version", "21",
           "-M", manifest, "-S", res]
    for _, lib_res in libs:
        if lib_res:
            cmd += ["-S", lib_res]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    run = subprocess.run(cmd, capture_output=True, text=True)
    if run.returncode != 0:
        sys.stderr.write(run.stdout + run.stderr)
        sys.exit(run.returncode)
    for path in COMMITTED_R.values():
        os.remove(os.path.join(gen, os.path.relpath(path, "src/main/java")))
    for folder, _, files in os.walk(gen):
        for f in files:
            add_lstar(os.path.join(folder, f))
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    assets = os.path.join(ROOT, "src", "main", "assets")
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write(f"android_merged_manifest={manifest}\nandroid_merged_resources={res}\n"
                  f"android_merged_assets={assets}\nandroid_resource_apk={apk}\n"
                  "android_custom_package=com.dorvotix\n")


if __name__ == "__main__":
    main()
