// Optional, run by gmavenplus after android.groovy: generates what AGP's `viewBinding true` would, one
// <package>.databinding.<Layout>Binding per res/layout*/<layout>.xml (androidx.viewbinding.ViewBinding stand-in).
// Covers ids on views, <include> (typed as the included layout's binding), <merge> roots, <view class=..>,
// tools:viewBindingIgnore / tools:viewBindingType, ids missing from some layout variants (@Nullable).
import groovy.xml.XmlParser

// each layout's binding goes to the package that its callers import, by the layout name's prefix
def pkgOf = { String layout -> 'com.welmenia.media.' + (['main_': 'main', 'center_': 'center', 'news_': 'news', 'uni_': 'uniapp']
        .find { layout.startsWith(it.key) }?.value ?: 'style') }
def resDir = new File(project.basedir, project.properties.getProperty('android.res', 'src/main/res'))
def out = new File(project.build.directory, 'generated-sources/viewbinding')
def camel = { String s, boolean upper -> def c = s.split('_').findAll().collect { it.capitalize() }.join(''); upper ? c : c.uncapitalize() }
def fqcn = { String tag -> tag.contains('.') ? tag : tag == 'WebView' ? 'android.webkit.WebView' :
        tag in ['View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'] ? "android.view.$tag" : "android.widget.$tag" }
def layouts = [:].withDefault { [] }   // layout name -> parsed variants
(resDir.listFiles() ?: []).findAll { it.name ==~ /layout(-.*)?/ }.each { d ->
    d.eachFileMatch(~/.*\.xml/) { f -> layouts[f.name - '.xml'] << new XmlParser(false, false).parse(f) } }

layouts.each { String name, List<Node> variants ->
    def pkg = pkgOf(name)
    if (variants.any { it.name() == 'layout' || it.attribute('tools:viewBindingIgnore') == 'true' }) return
    def views = [:]   // id -> [type, include binding or null, count]
    variants.each { root -> root.depthFirst().findAll { it instanceof Node && it.attribute('android:id') && it.name() != 'fragment' }.each { n ->
        def id = n.attribute('android:id').replaceFirst(/^@\+?id\//, '')
        def incl = n.name() == 'include' ? camel(n.attribute('layout').replaceFirst('@layout/', ''), true) + 'Binding' : null
        def type = incl ?: n.attribute('tools:viewBindingType') ?: fqcn(n.name() == 'view' ? n.attribute('class') : n.name())
        def v = views[id]
        views[id] = v ? [v[0] == type ? type : 'android.view.View', incl, v[2] + 1] : [type, incl, 1] } }
    def merge = variants[0].name() == 'merge'
    def rootType = merge || variants*.name().unique().size() > 1 ? 'android.view.View' : fqcn(variants[0].name())
    def cls = camel(name, true) + 'Binding'
    def fields = views.collect { id, v -> [name: camel(id, false), id: id, type: v[0], incl: v[1], optional: v[2] < variants.size()] }
    def src = new StringBuilder("""package ${pkg}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import ${pkg}.R;

public final class ${cls} implements androidx.viewbinding.ViewBinding {
  @NonNull private final ${rootType} rootView;
${fields.collect { "  ${it.optional ? '@Nullable' : '@NonNull'} public final ${it.type} ${it.name};" }.join('\n')}

  private ${cls}(@NonNull ${rootType} rootView${fields.collect { ", ${it.type} ${it.name}" }.join('')}) {
    this.rootView = rootView;
${fields.collect { "    this.${it.name} = ${it.name};" }.join('\n')}
  }

  @Override @NonNull public ${rootType} getRoot() { return rootView; }
""")
    src << (merge ? """
  @NonNull public static ${cls} inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.${name}, parent);
    return bind(parent);
  }
""" : """
  @NonNull public static ${cls} inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ${cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.${name}, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
""")
    src << "\n  @NonNull public static ${cls} bind(@NonNull View rootView) {\n"
    fields.each { f ->
        src << "    View ${f.name}View = rootView.findViewById(R.id.${f.id});\n"
        if (!f.optional) src << "    if (${f.name}View == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(R.id.${f.id}));\n"
        src << "    ${f.type} ${f.name} = " + (f.incl ? "${f.name}View == null ? null : ${f.type}.bind(${f.name}View);\n" : "(${f.type}) ${f.name}View;\n")
    }
    src << "    return new ${cls}((${rootType}) rootView${fields.collect { ", ${it.name}" }.join('')});\n  }\n}\n"
    def file = new File(out, "${pkg.replace('.', '/')}/databinding/${cls}.java")
    file.parentFile.mkdirs()
    file.text = src.toString()
}
project.addCompileSourceRoot(out.path)
log.info("View bindings generated: ${layouts.size()}")
