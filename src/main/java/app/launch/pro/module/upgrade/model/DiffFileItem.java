/*
 * One entry of an incremental package's DifFile.xml: a path under the software folder that the
 * increment removes, either a folder or a single file.
 */
package app.launch.pro.module.upgrade.model;

public class DiffFileItem {
    public String path;
    public boolean folder;

    public DiffFileItem(String path, boolean folder) {
        this.path = path;
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * The entries of an incremental package's DifFile.xml: every element with a "path" attribute,
     * a folder when its "type" attribute is "folder" or the path ends with a slash. A missing or
     * unreadable file gives an empty list.
     */
    public static java.util.List<DiffFileItem> parseDiffFile(String xmlPath) {
        java.util.List<DiffFileItem> items = new java.util.ArrayList<DiffFileItem>();
        java.io.File file = new java.io.File(xmlPath);
        if (!file.isFile()) {
            return items;
        }
        try {
            org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(file).getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element element = (org.w3c.dom.Element) nodes.item(i);
                String path = element.getAttribute("path");
                if (path.length() > 0) {
                    boolean folder = "folder".equalsIgnoreCase(element.getAttribute("type"))
                            || path.endsWith("/") || path.endsWith("\\");
                    items.add(new DiffFileItem(path, folder));
                }
            }
        } catch (Exception e) {
            items.clear();
        }
        return items;
    }
}
