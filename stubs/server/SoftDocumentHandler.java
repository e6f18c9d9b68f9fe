/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Documents of the upgrade centre: /softDocument?versionDetailId=..&docType=N
 * serves the document N of a package version from its folder (UpdateInstruction.pdf,
 * Introduction.pdf, Attentions.pdf, TestedModels.pdf for N 0-3); /adas/NAME (the ADAS calibration
 * videos) is served by DocumentHandler.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class SoftDocumentHandler {
    private static final String[] DOCUMENT_FILES = {"UpdateInstruction.pdf", "Introduction.pdf", "Attentions.pdf", "TestedModels.pdf"};

    private final PackageStore store;

    SoftDocumentHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("softDocument", this::softDocument);
    }

    private void softDocument(CloudRequest r) throws IOException {
        SoftPackage pkg = store.byVersionDetailId(String.valueOf(r.param(-1, "versionDetailId")));
        String docType = r.param(-1, "docType");
        File file = null;
        if (pkg != null && docType != null && docType.matches("[0-3]")) {
            file = new File(pkg.folder, DOCUMENT_FILES[Integer.parseInt(docType)]);
        }
        DocumentHandler.sendFile(r, file != null && file.isFile() ? file : null, "of " + r.param(-1, "versionDetailId"));
    }
}
