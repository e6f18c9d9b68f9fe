/*
 * Answer of getToolDownloadInfo: code, message and the latest version of one tool package.
 */
package app.velrevo.model;

import app.logic.base.BaseResponse;
import lib.common.pro.model.upgrade.bean.PublicSoftLatestVersionDetail;

public class VelreVoDownDto extends BaseResponse {
    private PublicSoftLatestVersionDetail publicSoftLatestVersionDetail;

    public PublicSoftLatestVersionDetail getPublicSoftLatestVersionDetail() {
        return publicSoftLatestVersionDetail;
    }
}
