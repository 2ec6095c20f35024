// Runs in generate-sources through gmavenplus (bindings: project, session, log).
//
// 1. Every resolved dependency of type "aar" (any scope, so Robolectric's androidx.test:monitor too)
//    is unpacked under target/aar/ and the Maven artifact object is re-pointed at its classes.jar
//    with an artifact handler that is "added to the class path"; jars in an AAR's libs/ are added
//    as extra artifacts.  Maven resolves a project's dependencies once, so every later mojo of the
//    build (kapt, kotlin compile, javac, surefire) sees these files on its class path.
// 2. The app's and the AARs' res/ folders are copied to target/aapt-res/ with the AAPT2-only syntax
//    rewritten for Debian's aapt v1 and anything newer than framework-res.apk (API 29) left out.
// 3. aapt v1 packages them (first -S wins: app, then libraries in POM order) against
//    framework-res.apk: the app's R.java (-J), the merged R.txt and target/resources.ap_ (-F).
//    Each library's R.java is written from its own R.txt with the ids of the merged R.txt.
// 4. com/android/tools/test_config.properties is added as a test resource, as the Android Gradle
//    plugin writes it for unitTests.includeAndroidResources = true; Robolectric reads
//    android_resource_apk from it (binary resources mode, its default).
//
// Properties read (all optional but the first four have defaults in the pom):
//   android.manifest, android.res, android.assets, android.framework.res, android.aapt,
//   android.namespace (package for a manifest without one), android.minSdk, android.targetSdk

import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import java.util.zip.ZipFile

// -Dname=value on the command line wins over <properties>, as in Maven's own interpolation
def props = [:].withDefault { String k -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k) }
File buildDir = new File(project.build.directory)
File aarRoot = new File(buildDir, 'aar')
File genR = new File(buildDir, 'generated-sources/aapt')
File apk = new File(buildDir, 'resources.ap_')
File testCfgRoot = new File(buildDir, 'generated-test-resources/aapt')
File manifest = new File(props['android.manifest'])
File appRes = new File(props['android.res'])
File appAssets = new File(props['android.assets'])
String frameworkRes = props['android.framework.res']
String aaptExe = props['android.aapt'] ?: 'aapt'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath + File.separator)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}

def classpathHandler = new DefaultArtifactHandler('aar')
classpathHandler.extension = 'aar'
classpathHandler.language = 'java'
classpathHandler.addedToClasspath = true

def libraries = []   // [package, resDir, aarDir] for compile/runtime-scope AARs with resources, in POM order
def aarDirs = []     // every compile/runtime-scope AAR, in POM order (assets)
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    File src = a.file
    if (src.name.endsWith('.aar')) {
        if (!stamp.exists() || stamp.text != src.absolutePath) {
            dir.deleteDir(); dir.mkdirs()
            unzip(src, dir)
            stamp.text = src.absolutePath
        }
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.exists()) {          // KMP root AARs (e.g. lifecycle-runtime 2.8) hold only a manifest
        a.file = classes
        a.artifactHandler = classpathHandler
    }
    // jars an AAR bundles in libs/ (e.g. emoji2's repackaged.jar) join the class path as extra artifacts
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jar ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId, a.versionRange, a.scope, 'jar',
                'libs-' + jar.name.replace('.jar', ''), classpathHandler)
        extra.file = jar
        extra.resolved = true
        extraJars << extra
    }
    if (a.scope in ['compile', 'runtime', 'provided', 'system']) {
        aarDirs << dir
        File libManifest = new File(dir, 'AndroidManifest.xml')
        def m = (libManifest.text =~ /package\s*=\s*"([^"]+)"/)
        String pkg = m.find() ? m.group(1) : null
        File res = new File(dir, 'res')
        File rtxt = new File(dir, 'R.txt')
        boolean hasRes = res.isDirectory() && res.list().length > 0
        boolean needsR = hasRes || (rtxt.exists() && rtxt.length() > 0)   // its classes use <pkg>.R
        if (pkg && needsR) libraries << [pkg, hasRes ? res : null, dir]
    }
}
if (extraJars) {
    // MavenProject.getArtifacts() is a per-mojo filtered view of the resolved set: extend that set
    def all = new LinkedHashSet(project.@resolvedArtifacts)
    all.addAll(extraJars)
    project.resolvedArtifacts = all
}
new File(buildDir, 'classpath.txt').text = project.artifacts*.file*.path.join(File.pathSeparator)   // for the start command
log.info("android: ${project.artifacts.count { it.type == 'aar' }} AARs on the class path (+${extraJars.size()} jars from their libs/), ${libraries.size()} with resources or an R.txt")

// ---- aapt v1 compatibility: AARs are built with AAPT2 against a newer platform ----
// Public framework resources that Debian's framework-res.apk (API 29) defines.
def fwDump = [aaptExe, 'dump', 'resources', frameworkRes].execute()
def fwKnown = [] as Set
int fwApi = 0
fwDump.inputStream.eachLine { line ->
    def m = (line =~ /^\s+spec resource 0x[0-9a-f]+ android:(\w+)\/([\w.]+): flags=0x40000000/)
    if (m.find()) fwKnown << (m.group(1) + '/' + m.group(2))
}
fwDump.waitFor()
def badg = [aaptExe, 'dump', 'badging', frameworkRes].execute().inputStream.text
def mv = (badg =~ /versionCode='(\d+)'/); fwApi = mv.find() ? mv.group(1) as int : 29
log.info("android: framework-res API ${fwApi}, ${fwKnown.count { it.startsWith('attr/') }} public attrs")

def macros = [:]
def renamedAttrs = [] as SortedSet
def stats = [droppedDirs: 0, droppedAttrs: 0, renamedAttrs: 0, macros: 0, ids: 0, dupAttrs: 0, fractions: 0]
def dropped = [] as SortedSet   // names of framework attrs / resource dirs aapt v1 cannot take
def knownAttr = { String n -> fwKnown.contains('attr/' + n) }
def fixValues = { String t ->
    t = t.replaceAll(/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/) { all, n, v -> macros[n] = v.trim(); stats.macros++; '' }
    t = t.replaceAll(/<id\s+name="([^"]+)"\s*(\/>|>\s*<\/id>)/) { all, n, e -> stats.ids++; "<item type=\"id\" name=\"${n}\"/>" }
    // AAPT2 accepts a fraction inside <dimen>; aapt v1 wants it declared as such
    t = t.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*<\/dimen>/) { all, n, v -> stats.fractions++; "<item name=\"${n}\" type=\"dimen\" format=\"fraction\">${v}</item>" }
    t = t.replaceAll(/<item\s+name="android:(\w+)"\s*>[^<]*<\/item>/) { all, n -> knownAttr(n) ? all : { stats.droppedAttrs++; dropped << 'android:' + n; '' }() }
    t = t.replaceAll(/(?s)(<declare-styleable\b[^>]*>)(.*?)(<\/declare-styleable>)/) { all, open, body, close ->
        def seen = [] as Set
        body = body.replaceAll(/(?s)<attr\b([^>]*?)(\/>|>.*?<\/attr>)/) { a, attrs, rest ->
            def nm = (attrs =~ /name="([^"]+)"/)
            if (!nm.find()) return a
            String n = nm.group(1)
            if (n.startsWith('android:')) {
                if (!knownAttr(n.substring(8))) {
                    // A framework attr newer than framework-res (e.g. android:lStar, API 31). Keep the
                    // styleable slot (library code reads R.styleable.X_android_lStar) but back it with an
                    // app attr of the same field name; declared once in aapt1_compat_attrs.xml.
                    String local = 'android_' + n.substring(8)
                    renamedAttrs << local; stats.renamedAttrs++
                    n = local
                    a = "<attr name=\"${local}\"/>"
                } else {
                    a = "<attr name=\"${n}\"/>"     // aapt v1 rejects a format on a framework attr
                }
            }
            if (!seen.add(n)) { stats.dupAttrs++; return '' }
            a
        }
        open + body + close
    }
    t
}
def fixXml = { String t ->
    t = t.replaceAll(/(\s)android:(\w+)\s*=\s*"[^"]*"/) { all, sp, n -> knownAttr(n) ? all : { stats.droppedAttrs++; dropped << 'android:' + n; sp }() }
    // AAPT2 resolves forward references to ids declared later in the same layout; aapt v1 needs @+id
    t.replace('"@id/', '"@+id/')
}
def copyRes = { File from, File to ->
    to.deleteDir(); to.mkdirs()
    from.eachDir { d ->
        def v = d.name.split('-').find { it ==~ /v\d+/ }
        if (v && (v.substring(1) as int) > fwApi) { stats.droppedDirs++; dropped << d.name + '/'; return }
        File td = new File(to, d.name); td.mkdirs()
        d.eachFile { f ->
            File tf = new File(td, f.name)
            if (f.name.endsWith('.xml')) {
                String t = f.getText('UTF-8')
                t = d.name.startsWith('values') ? fixValues(t) : fixXml(t)
                tf.setText(t, 'UTF-8')
            } else {
                tf.bytes = f.bytes
            }
        }
    }
}
File resRoot = new File(buildDir, 'aapt-res')
def resDirs = []
File appResFixed = new File(resRoot, 'app')
copyRes(appRes, appResFixed); resDirs << appResFixed
libraries.findAll { it[1] }.eachWithIndex { lib, i ->
    File t = new File(resRoot, String.format('%03d-%s', i, lib[0])); copyRes(lib[1], t); resDirs << t
}
if (renamedAttrs) {
    new File(appResFixed, 'values').mkdirs()
    new File(appResFixed, 'values/aapt1_compat_attrs.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        renamedAttrs.collect { "    <attr name=\"${it}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n" }.join('') +
        '</resources>\n', 'UTF-8')
}
// AAPT2 macros are plain textual substitutions: inline them.
if (macros) {
    resRoot.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8')
        if (!t.contains('@macro/')) return
        for (int i = 0; i < 5 && t.contains('@macro/'); i++) {
            t = t.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
        }
        f.setText(t, 'UTF-8')
    }
}
log.info("android: aapt v1 fixes ${stats}")
if (dropped) log.info("android: left out for aapt v1 (newer than API ${fwApi}): ${dropped.join(' ')}")

// ---- aapt ----
// aapt v1 needs <manifest package=...>; AGP-era manifests leave it to build.gradle's namespace.
String manifestText = manifest.getText('UTF-8')
def mpkg = (manifestText =~ /<manifest\b[^>]*\spackage\s*=\s*"([^"]+)"/)
String appPackage = mpkg.find() ? mpkg.group(1) : (props['android.namespace'] ?: null)
if (!appPackage) throw new IllegalStateException("${manifest}: no package attribute; set the android.namespace property")
if (!mpkg.find(0)) {
    File m2 = new File(buildDir, 'aapt-manifest/AndroidManifest.xml'); m2.parentFile.mkdirs()
    m2.setText(manifestText.replaceFirst(/<manifest\b/, "<manifest package=\"${appPackage}\""), 'UTF-8')
    manifest = m2
}

genR.deleteDir(); genR.mkdirs()
def cmd = [aaptExe, 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', manifest.path,
           '-I', frameworkRes,
           '-J', genR.path,
           '-F', apk.path,
           '--output-text-symbols', buildDir.path]
// like AGP's merged manifest: uses-sdk from the build when the manifest has none
if (props['android.minSdk']) cmd += ['--min-sdk-version', props['android.minSdk']]
if (props['android.targetSdk']) cmd += ['--target-sdk-version', props['android.targetSdk']]
resDirs.each { cmd += ['-S', it.path] }
def assetDirs = ([appAssets] + aarDirs.collect { new File(it, 'assets') }).findAll { it.isDirectory() }
if (assetDirs.size() == 1) {
    cmd += ['-A', assetDirs[0].path]
} else if (assetDirs.size() > 1) {       // aapt v1 takes one -A: merge, earlier (app) wins
    File merged = new File(buildDir, 'aapt-assets'); merged.deleteDir(); merged.mkdirs()
    assetDirs.each { d -> d.eachFileRecurse { f ->
        if (f.isFile()) { File t = new File(merged, d.toPath().relativize(f.toPath()).toString()); if (!t.exists()) { t.parentFile.mkdirs(); t.bytes = f.bytes } }
    } }
    cmd += ['-A', merged.path]
    appAssets = merged
}
log.info("aapt: " + cmd.collect { it.contains(' ') ? "'$it'" : it }.join(' ').take(2000))
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
int rc = proc.waitFor()
out.readLines().findAll { it.trim() }.take(200).each { rc == 0 ? log.debug(it) : log.error(it) }
if (rc != 0) throw new IllegalStateException("aapt failed with exit code ${rc}")

// ---- library R classes: the fields each AAR's R.txt names, with the ids of the merged table ----
// (aapt's --extra-packages would write the whole table once per package: 2.5 MB of Java each.)
def symbols = [:]   // "type name" -> value text
new File(buildDir, 'R.txt').eachLine { line ->
    def m = (line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/)
    if (m.matches()) symbols[m.group(2) + ' ' + m.group(3)] = m.group(4)
}
int missing = 0
libraries.groupBy { it[0] }.each { pkg, libs ->
    if (pkg == appPackage) return
    def byType = new TreeMap<String, List<String>>()
    libs.collect { new File(it[2], 'R.txt') }.findAll { it.exists() }.each { rtxt ->
        rtxt.eachLine { line ->
            def m = (line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/)
            if (!m.matches()) return
            String jt = m.group(1), type = m.group(2), name = m.group(3)
            String v = symbols[type + ' ' + name]
            if (v == null) { missing++; log.debug("R: ${pkg}.R.${type}.${name} not in merged table"); v = jt == 'int[]' ? '{ }' : '0' }
            byType.computeIfAbsent(type) { new LinkedHashMap() }[name] = "public static final ${jt} ${name} = ${v};"
        }
    }
    if (!byType) return
    File f = new File(genR, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\npublic final class R {\n  private R() {}\n"
        byType.each { type, fields ->
            w << "  public static final class ${type} {\n    private ${type}() {}\n"
            fields.values().each { w << '    ' << it << '\n' }
            w << '  }\n'
        }
        w << '}\n'
    }
}
if (missing) log.warn("android: ${missing} library R fields are not in the merged resource table (set to 0)")
project.addCompileSourceRoot(genR.path)

// ---- Robolectric: the same file AGP writes for unitTests.includeAndroidResources = true ----
File cfg = new File(testCfgRoot, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_merged_manifest'] = manifest.absolutePath
p['android_resource_apk'] = apk.absolutePath
p['android_merged_assets'] = appAssets.absolutePath
p['android_custom_package'] = appPackage
cfg.withWriter('ISO-8859-1') { p.store(it, 'written by build/android.groovy') }
def r = new Resource(); r.directory = testCfgRoot.path
project.addTestResource(r)

// ---- the growing build: src/main/java less the files named in the exclude list ----
// One entry a line: a path under src/main/java, or a folder ending in "/" for all below it;
// "#" starts a comment (the reason). The README names each entry and why.
File srcMain = new File(project.basedir, 'src/main/java')
File filtered = new File(buildDir, 'filtered-sources')
def excl = []
File exclFile = new File(props['android.excludes'])
if (exclFile.exists()) exclFile.eachLine { l -> String e = l.replaceAll(/#.*/, '').trim(); if (e) excl << e }
def excluded = { String rel -> excl.any { e -> e.endsWith('/') ? rel.startsWith(e) : rel == e } }
filtered.deleteDir(); filtered.mkdirs()
int kept = 0, left = 0
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = srcMain.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
    if (excluded(rel)) { left++; return }
    File t = new File(filtered, rel); t.parentFile.mkdirs(); t.bytes = f.bytes; kept++
}
project.compileSourceRoots.remove(srcMain.absolutePath)
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(filtered.path)
log.info("android: ${kept} source files compile, ${left} left out by ${exclFile.name}")
