/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Package downloads. Every download address the app builds (the fixed open-diag and public
 * addresses and the ConfigReader keys) ends in one of the endpoint names registered here. The
 * package is found by the request: versionDetailId (any package; for isIncr=1 the app sends the
 * incremental package's id, IncrementInfo.id), spfId (division sub-package) or sysFuncIds (the
 * first id's system-function package); serialNo is required. The answer is the file with header md5Sign (MD5 of the file bytes, lower-case hex);
 * a "Range: bytes=N-" request resumes with 206. A package whose free-use end date has passed is
 * refused with HTTP 403, which the app's downloader reports as "403".
 */
package server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

class DownloadHandler {
    private static final String[] DOWNLOAD_ENDPOINTS = {
            "downloadPublicSoftForDiag", "downloadFreeVelreVoForDiag", "downloadVelreVoForDiag",
            "downloadPublicSoftWsNew", "dlVelreVoPack", "publicsoft.download", "publicsoft_breakpoint_action",
            "velrevo_breakpoint_action", "downloaddiagsoftws", "pointdownsys", "downdsfrag"};

    private final PackageStore store;

    DownloadHandler(PackageStore store) {
        this.store = store;
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        for (String name : DOWNLOAD_ENDPOINTS) {
            endpoints.put(name, this::download);
        }
        endpoints.put("uploadDownloadLog", this::uploadLog);
    }

    private void download(CloudRequest r) throws IOException {
        String serialNo = r.param(-1, "serialNo");
        if (SoftPackage.isEmpty(serialNo)) {
            Answers.send(r.exchange, 400, "text/plain; charset=utf-8", "serialNo missing");
            return;
        }
        String spfId = r.param(-1, "spfId");
        String sysFuncIds = r.param(-1, "sysFuncIds");
        String versionDetailId = r.param(-1, "versionDetailId");
        SoftPackage pkg;
        if (!SoftPackage.isEmpty(spfId)) {
            pkg = store.byVersionDetailId(spfId);
        } else if (!SoftPackage.isEmpty(sysFuncIds)) {
            pkg = store.bySysFuncId(sysFuncIds.split(",")[0].trim());
        } else if (!SoftPackage.isEmpty(versionDetailId)) {
            pkg = store.byVersionDetailId(versionDetailId);
        } else {
            Answers.send(r.exchange, 400, "text/plain; charset=utf-8", "versionDetailId, spfId or sysFuncIds missing");
            return;
        }
        if (pkg == null) {
            Answers.send(r.exchange, 404, "text/plain; charset=utf-8", "No such package");
            return;
        }
        if (pkg.isExpired()) {
            Answers.send(r.exchange, 403, "text/plain; charset=utf-8",
                    "Software expired on " + pkg.freeUseEndTime + " for " + serialNo);
            return;
        }
        sendFile(r, pkg);
    }

    private void sendFile(CloudRequest r, SoftPackage pkg) throws IOException {
        long length = pkg.packageFile.length();
        long start = 0;
        long end = length - 1;
        String range = r.exchange.requestHeader("Range");
        boolean partial = false;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] bounds = range.substring(6).split("-", 2);
            try {
                if (!bounds[0].isEmpty()) {
                    start = Long.parseLong(bounds[0].trim());
                    if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                        end = Math.min(end, Long.parseLong(bounds[1].trim()));
                    }
                } else if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    // "bytes=-N": the last N bytes
                    start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                }
                partial = true;
            } catch (NumberFormatException e) {
                partial = false;
            }
            if (partial && start > end) {
                r.exchange.setHeader("Content-Range", "bytes */" + length);
                r.exchange.sendHeaders(416, 0).close();
                return;
            }
        }
        long count = partial ? end - start + 1 : length;
        r.exchange.setHeader("Content-Type", "application/octet-stream");
        r.exchange.setHeader("Content-Disposition",
                "attachment; filename=\"" + pkg.packageFile.getName() + "\"");
        r.exchange.setHeader("Accept-Ranges", "bytes");
        r.exchange.setHeader("md5Sign", SoftPackage.isEmpty(pkg.md5Sign) ? PackageStore.md5(pkg.packageFile) : pkg.md5Sign);
        if (partial) {
            r.exchange.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        OutputStream out = r.exchange.sendHeaders(partial ? 206 : 200, count);
        InputStream in = new FileInputStream(pkg.packageFile);
        try {
            long skipped = 0;
            while (skipped < start) {
                long n = in.skip(start - skipped);
                if (n <= 0) {
                    throw new IOException("Cannot skip to " + start + " in " + pkg.packageFile);
                }
                skipped += n;
            }
            byte[] buffer = new byte[65536];
            long left = count;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Download-log upload: acknowledged with the number of values received. */
    private void uploadLog(CloudRequest r) throws IOException {
        if (r.params.isEmpty()) {
            Answers.json(r.exchange, Answers.coded(Answers.BAD_REQUEST, "no log values"));
            return;
        }
        Answers.json(r.exchange, Answers.coded(Answers.OK, r.params.size() + " log values received"));
    }
}
