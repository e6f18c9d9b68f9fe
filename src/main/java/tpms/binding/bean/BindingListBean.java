/*
 * Response bean holding the list of bound serial-number entries, with plain accessors and a
 * toString that prints the list under a TpmsgunBindingBean label.
 */
package tpms.binding.bean;

import app.core.ui.module.data.bean.BaseBean;

import java.util.List;

public class BindingListBean extends BaseBean {

    public List<BoundSerialNoBean> data;

    @Override
    public String toString() {
        return "TpmsgunBindingBean{" +
                "data=" + data +
                '}';
    }

    public static final long serialVersionUID=1609997177693538583L;

    public List<BoundSerialNoBean> getData() {
        return data;
    }

    public void setData(List<BoundSerialNoBean> data) {
        this.data = data;
    }



}
