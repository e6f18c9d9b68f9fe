/*
 * Reply of request 50005: the heavy-duty reset configuration, a list of reset functions. Stored
 * as JSON under "reset_configration" and read back into this class.
 */
package common.core.app.model.home.bean;

import java.util.ArrayList;
import java.util.List;

import app.logic.base.BaseResponse;

public class HotPictureResponse extends BaseResponse {
    private List<HotPicture> hotPictures;

    public List<HotPicture> getHotPictures() {
        if (hotPictures == null) {
            hotPictures = new ArrayList<>();
        }
        return hotPictures;
    }

    public void setHotPictures(List<HotPicture> hotPictures) {
        this.hotPictures = hotPictures;
    }
}
