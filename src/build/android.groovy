// Run by gmavenplus (generate-sources): makes the AAR dependencies usable by plain Maven + Robolectric.
//  1. unpacks every AAR (transitive, any scope) to target/aar/<groupId>.<artifactId>-<version>/, jetifying
//     non-AndroidX ones first (android.support -> androidx, as Gradle's android.enableJetifier=true does)
//  2. swaps each .aar artifact for its classes.jar (+ libs/*.jar): javac, kotlinc and surefire then see them
//  3. writes target/AndroidManifest.xml: the app's manifest + package/uses-sdk + the AARs' components
//  4. aapt (v1) over app res + every AAR's res -> target/resources.ap_ and R.java for the app package, its
//     sub-packages and every AAR package (all with the same ids); R.java dir becomes a compile source root
//  5. writes com/android/tools/test_config.properties so Robolectric loads that manifest and resources.ap_
// Pom properties: android.package (required), android.extraPackages (more packages that get the app's R),
// optional: android.manifest, android.res, android.assets, android.minSdk, android.targetSdk, android.framework
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import com.android.tools.build.jetifier.processor.TimestampsPolicy
import groovy.xml.XmlParser
import groovy.xml.XmlUtil
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact

def p = project.properties
def prop = { String key, String dflt -> p.getProperty(key, dflt) }
def target = new File(project.build.directory)
def aarDir = new File(target, 'aar')
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z -> z.entries().findAll { !it.directory }.each { e ->
        def out = new File(dest, e.name); out.parentFile.mkdirs(); out.bytes = z.getInputStream(e).bytes } }
}

// 1. unpack (+ jetify)
def aars = project.artifacts.findAll { it.type == 'aar' }
def dirOf = { a -> new File(aarDir, "${a.groupId}.${a.artifactId}-${a.version}") }
def todo = aars.findAll { !dirOf(it).exists() }
def legacy = todo.findAll { !(it.groupId ==~ /androidx\..*|com\.google\.android\.material/) }
if (legacy) {
    aarDir.mkdirs()
    def companion = { Class c -> c.getField('Companion').get(null) } // Groovy reads X.Companion as the nested class
    companion(Processor).createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true,
            null, companion(TimestampsPolicy).KEEP_PREVIOUS)
        .transform2(legacy.collect { new FileMapping(it.file, new File(dirOf(it).path + '.aar')) } as Set, true, false)
}
todo.each { a ->
    def dir = dirOf(a)
    unzip(a in legacy ? new File(dir.path + '.aar') : a.file, dir)
    def res = new File(dir, 'res')   // aapt v1 does not know aapt2's <id name=".."/> shorthand
    if (res.isDirectory()) res.eachFileRecurse { f -> if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml'))
        f.text = f.text.replace('<id name=', '<item type="id" name=') }
}
log.info("AARs: ${aars.size()}, unpacked now: ${todo.size()}, jetified: ${legacy.size()}")

// 2. class paths
def jarHandler = session.container.lookup(org.apache.maven.artifact.handler.manager.ArtifactHandlerManager).getArtifactHandler('jar')
def extraJars = []
aars.each { a ->
    def jar = new File(dirOf(a), 'classes.jar')
    if (!jar.exists()) { jar.parentFile.mkdirs(); new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).close() }
    a.file = jar
    a.artifactHandler = jarHandler
    (new File(dirOf(a), 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.each { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name}", a.version, a.scope, 'jar', null, jarHandler)
        x.file = j; extraJars << x }
}
if (extraJars) project.resolvedArtifacts = project.artifacts + extraJars

// 3. manifest
def parser = new XmlParser(false, false)
def manifest = parser.parse(new File(project.basedir, prop('android.manifest', 'src/main/AndroidManifest.xml')))
manifest.attributes().putIfAbsent('package', p['android.package'])
if (!manifest.'uses-sdk') manifest.children().add(0, new Node(null, 'uses-sdk',
        ['android:minSdkVersion': prop('android.minSdk', '21'), 'android:targetSdkVersion': prop('android.targetSdk', '35')]))
def application = manifest.application[0]
def declared = (manifest.'*' + application.'*').collect { it.attribute('android:name') } as Set
aars.each { a ->
    def lib = parser.parse(new File(dirOf(a), 'AndroidManifest.xml'))
    (lib.'uses-permission' + lib.application.'*').each { n ->
        if (n.attribute('tools:node') == 'remove') return
        n.depthFirst().each { e -> e.attributes().keySet().removeIf { it.startsWith('tools:') } }
        def name = n.attribute('android:name')
        if (name?.startsWith('.')) n.attributes()['android:name'] = name = lib.@package + name
        if (declared.add(name)) (n.name() == 'uses-permission' ? manifest : application).append(n)
    }
}
def mergedManifest = new File(target, 'AndroidManifest.xml')
mergedManifest.text = XmlUtil.serialize(manifest).replace('${applicationId}', manifest.@package)

// 4. aapt
def resDirs = aars.collect { new File(dirOf(it), 'res') }.findAll { it.list() }
def hasSymbols = { a -> def rTxt = new File(dirOf(a), 'R.txt'); rTxt.exists() ? rTxt.length() > 0 : new File(dirOf(a), 'res').list() }
def packages = aars.findAll(hasSymbols).collect { parser.parse(new File(dirOf(it), 'AndroidManifest.xml')).@package }
def rDir = new File(target, 'generated-sources/r'); rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def assetDirs = ([new File(project.basedir, prop('android.assets', 'src/main/assets'))] +
        aars.collect { new File(dirOf(it), 'assets') }).findAll { it.isDirectory() }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', mergedManifest.path,
        '-S', prop('android.res', 'src/main/res')] + resDirs.collectMany { ['-S', it.path] } + assetDirs.collectMany { ['-A', it.path] } +
        ['-I', prop('android.framework', '/usr/share/android-framework-res/framework-res.apk'), '-J', rDir.path, '-F', apk.path,
         '--extra-packages', (packages + prop('android.extraPackages', '').tokenize(':, \n')).unique().join(':')]
def aapt = cmd.execute(null, project.basedir)
aapt.waitForProcessOutput(System.out, System.err)
if (aapt.exitValue() != 0) throw new IllegalStateException("aapt failed (exit ${aapt.exitValue()}), see its output above")
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)   // stand-ins, compiled with the app

// 5. Robolectric
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${mergedManifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${manifest.@package}
"""
