// Runs at 'initialize' (gmavenplus). Three jobs:
//  0. src/main/java, stubs/ and src/test/java, less the globs of the pom's build.excludes, are copied to
//     target/src-build, stubs-build and test-build (compiled).
//  1. every resolved dependency of type 'aar' is unpacked to target/aars/<groupId>_<artifactId>/;
//     the Maven artifact is then re-pointed at its classes.jar and marked "added to class path",
//     so javac, kotlinc and surefire see it (compile or test scope, as declared). libs/*.jar too.
//  2. aapt (v1, Debian) links src/main/res + every AAR's res/ against framework-res.apk (API 29):
//     -> target/generated-sources/r/**/R.java (app package + --extra-packages of all AARs)
//     -> target/android/resources.ap_ (binary resources for Robolectric, see test_config.properties)
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.DefaultArtifact
import java.nio.file.*
import java.util.zip.ZipFile

def base   = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def frameworkRes = project.properties['android.framework.res']
def appPackage   = project.properties['android.package']

// ---- 0. the sources in the build ----
def excludes = (project.properties['build.excludes'] ?: '').split(',')*.trim().findAll { it }
def matchers = excludes.collect { FileSystems.default.getPathMatcher('glob:' + it) }
def srcRoot = new File(base, 'src/main/java').toPath()
def buildSrc = new File(target, 'src-build')
def kept = [] as Set
// src/main/java -> target/src-build and stubs/ -> target/stubs-build, each less the excluded globs
[[srcRoot, buildSrc.toPath()], [new File(base, 'stubs').toPath(), new File(target, 'stubs-build').toPath()],
 [new File(base, 'src/test/java').toPath(), new File(target, 'test-build').toPath()]].each { from, to ->
    def keptHere = [] as Set
    if (Files.isDirectory(from)) Files.walk(from).filter { Files.isRegularFile(it) }.forEach { f ->
        def rel = from.relativize(f)
        if (matchers.any { it.matches(rel) }) return
        keptHere << rel.toString()
        def dest = to.resolve(rel.toString())
        if (!Files.exists(dest) || Files.getLastModifiedTime(dest) != Files.getLastModifiedTime(f) || Files.size(dest) != Files.size(f)) {
            Files.createDirectories(dest.parent)
            Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
        }
    }
    if (Files.isDirectory(to)) Files.walk(to).filter { Files.isRegularFile(it) }.toList().each { f ->
        if (!keptHere.contains(to.relativize(f).toString())) Files.delete(f)
    }
    if (from == srcRoot) kept.addAll(keptHere)
}
log.info("android: ${kept.size()} source file(s) in the build, ${excludes.size()} exclude pattern(s)")

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs() } else { out.parentFile.mkdirs(); out.withOutputStream { os -> zf.getInputStream(e).withCloseable { os << it } } }
        }
    }
}

// aapt 1 rejects a few things aapt2-era AARs contain; fix them in the unpacked copy (never in ~/.m2)
final String PATCH_LEVEL = '4'
def patchRes = { File res ->
    // folders for API > 29 (e.g. values-v31) may use framework resources that API 29's framework-res
    // lacks (@android:color/system_neutral1_*): drop them; the base folders still define the resources
    res.eachDir { d ->
        def m = d.name =~ /-v(\d+)(-|$)/
        if (m.find() && (m.group(1) as int) > 29) d.deleteDir()
    }
    res.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def n = t
                // <id name="x"/>  ->  <item type="id" name="x"/>
                .replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                .replaceAll(/<id(\s+name="[^"]*")\s*>([^<]*)<\/id>/, '<item type="id"$1>$2</item>')
                // a format on an android: attribute inside <declare-styleable>: "already defined" for aapt 1
                .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
                .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
                // <dimen name="x">30%</dimen>: "Fraction types not allowed" for aapt 1
                .replaceAll(/<dimen(\s+name="[^"]*")\s*>\s*([0-9.]+%p?)\s*<\/dimen>/, '<item$1 type="dimen" format="fraction">$2</item>')
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
    // aapt 1 wants an id declared (@+id) before a reference to it (@id) in layouts etc.; aapt2 does not
    res.eachDir { d ->
        if (d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def n = t.replace('"@id/', '"@+id/')
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
}

def libs = []     // [dir, package] of AARs that carry resources, in Maven's order (declared first)
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def aar = a.file
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.unpacked-from')
    if (!stamp.exists() || stamp.text != aar.absolutePath + '#' + PATCH_LEVEL) {
        dir.deleteDir(); dir.mkdirs()
        unzip(aar, dir)
        if (new File(dir, 'res').isDirectory()) patchRes(new File(dir, 'res'))
        stamp.text = aar.absolutePath + '#' + PATCH_LEVEL
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {   // an AAR without code: give Maven an empty jar
        new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    }
    def h = new DefaultArtifactHandler('aar'); h.extension = 'jar'; h.language = 'java'; h.addedToClasspath = true
    a.artifactHandler = h
    a.file = classes
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId, a.versionRange, a.scope, 'jar', 'libs-' + j.name.replace('.jar', ''), h)
        x.file = j
        extraJars << x
    }
    def res = new File(dir, 'res')
    def rtxt = new File(dir, 'R.txt')
    boolean hasRes = (res.isDirectory() && res.list().length > 0) || (rtxt.exists() && rtxt.length() > 0)
    if (hasRes) {
        def pkg = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dir, 'AndroidManifest.xml')).documentElement.getAttribute('package')
        libs << [dir: res, pkg: pkg]
    }
}
project.artifacts.addAll(extraJars)
// the whole class path, for build/check.sh (a whole-tree compile check outside Maven)
new File(target, 'android').mkdirs()
new File(target, 'android/classpath.txt').text = project.artifacts.findAll { it.file && it.scope != 'test' }*.file*.path.join(File.pathSeparator)
log.info("android: ${project.artifacts.count { it.type == 'aar' }} AAR(s) on the class path, ${libs.size()} with resources")

// ---- aapt ----
def genDir = new File(target, 'generated-sources/r')
def tmpGen = new File(target, 'android/r-tmp')
def apk    = new File(target, 'android/resources.ap_')
tmpGen.deleteDir(); tmpGen.mkdirs(); apk.parentFile.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes,
           '-J', tmpGen.path, '-F', apk.path,
           '-S', new File(base, 'src/main/res').path]
libs.each { if (it.dir.isDirectory()) cmd += ['-S', it.dir.path] }
def extra = ((project.properties['android.extraPackages'] ?: '').trim().split(':').findAll { it } + libs*.pkg).findAll { it && it != appPackage }.unique()
if (extra) cmd += ['--extra-packages', extra.join(':')]
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
log.debug(cmd.join(' '))
def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = p.inputStream.text
if (p.waitFor() != 0) { log.error(out); throw new RuntimeException("aapt failed (exit ${p.exitValue()}), command: " + cmd.join(' ')) }
if (out.trim()) log.debug(out)

// copy R.java files only when changed, so javac/kotlinc stay incremental
int changed = 0
tmpGen.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def dest = new File(genDir, tmpGen.toPath().relativize(f.toPath()).toString())
    if (!dest.exists() || dest.text != f.text) { dest.parentFile.mkdirs(); Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING); changed++ }
}
// every resource an AAR's code may reference (its R.txt) must exist in the generated R, or that code
// would throw NoSuchFieldError at run time
def appR = new File(genDir, appPackage.replace('.', '/') + '/R.java').text
def have = [] as Set
String cls = null
appR.eachLine { l ->
    def c = l =~ /public static (?:final )?class (\w+)/
    if (c.find()) cls = c.group(1)
    def f = l =~ /public static (?:final )?int(?:\[\])? (\w+)\s*=/
    if (f.find() && cls) have << cls + '/' + f.group(1)
}
def missing = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def rtxt = new File(aarRoot, "${a.groupId}_${a.artifactId}/R.txt")
    if (rtxt.exists()) rtxt.eachLine { l ->
        def p2 = l.trim().split(/\s+/)
        if (p2.length >= 3 && !have.contains(p2[1] + '/' + p2[2])) missing << "${a.artifactId}: ${p2[1]}/${p2[2]}"
    }
}
if (missing) {
    log.warn("android: ${missing.size()} resource(s) named in AARs' R.txt are not in the generated R, e.g. ${missing.take(10)}")
    new File(target, 'android/missing-R-fields.txt').text = missing.join('\n') + '\n'
}
log.info("android: aapt -> ${apk.name}, R for ${1 + extra.size()} package(s), ${changed} R.java changed")

// ---- 3. Kotlin synthetic view properties (kotlinx.android.synthetic.main.<layout>[.view].*) ----
// The kotlin-android-extensions plugin cannot load into kotlin-maven-plugin, so the properties it would
// make are written here from the layouts: one file per imported layout, an extension property per view id
// (on Activity, Fragment and Dialog; on View for the .view packages), typed by the view's tag.
// (build/check.sh asks for all Kotlin files, the excluded ones too, into a folder of its own)
def synAll = System.getProperty('synthetic.dir') != null
def synDir = synAll ? new File(System.getProperty('synthetic.dir')) : new File(target, 'generated-sources/synthetic')
synDir.deleteDir(); synDir.mkdirs()
def layoutDir = new File(base, 'src/main/res/layout')
def imported = [] as Set
(synAll ? srcRoot.toFile() : buildSrc).eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name.endsWith('.kt')) (f.text =~ /import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*/).each { imported << [it[1], it[2] != null] }
}
def widgetType = { String tag ->
    if (tag.contains('.')) return tag
    if (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView']) return 'android.view.' + tag
    if (tag == 'WebView') return 'android.webkit.WebView'
    return 'android.widget.' + tag
}
def viewsOf
viewsOf = { String layout, Set seen ->
    def views = [:]
    def f = new File(layoutDir, layout + '.xml')
    if (!f.exists() || !seen.add(layout)) return views
    def all = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName('*')
    (0..<all.length).collect { all.item(it) }.each { n ->
        def tag = n.tagName
        if (tag == 'include') {
            def l = (n.getAttribute('layout') =~ /@layout\/(\w+)/)
            def incId = (n.getAttribute('android:id') =~ /@\+?id\/(\w+)/)
            def sub = l.find() ? viewsOf(l.group(1), seen) : [:]
            views.putAll(sub)
            if (incId.find()) views[incId.group(1)] = 'android.view.View'
            return
        }
        def id = (n.getAttribute('android:id') =~ /@\+?id\/(\w+)/)
        if (id.find() && tag != 'merge' && tag != 'fragment') views[id.group(1)] = widgetType(tag == 'view' ? n.getAttribute('class') : tag)
    }
    views
}
imported.each { layout, onView ->
    def pkg = "kotlinx.android.synthetic.main.${layout}" + (onView ? '.view' : '')
    def sb = new StringBuilder("// generated by build/android.groovy from res/layout/${layout}.xml\n@file:Suppress(\"UNCHECKED_CAST\")\npackage ${pkg}\n\n")
    viewsOf(layout, [] as Set).each { id, type ->
        def rid = "${appPackage}.R.id.${id}"
        if (onView) {
            sb << "val android.view.View.${id}: ${type} get() = findViewById<${type}>(${rid})\n"
        } else {
            sb << "val android.app.Activity.${id}: ${type} get() = findViewById<${type}>(${rid})\n"
            sb << "val androidx.fragment.app.Fragment.${id}: ${type} get() = requireView().findViewById<${type}>(${rid})\n"
            sb << "val android.app.Dialog.${id}: ${type} get() = findViewById<${type}>(${rid})\n"
        }
    }
    def synFile = new File(synDir, pkg.replace('.', '/') + '/Synthetic.kt')
    synFile.parentFile.mkdirs(); synFile.text = sb.toString()
}
log.info("android: synthetic view properties for ${imported.size()} layout import(s)")
