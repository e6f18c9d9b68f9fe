/*
 * Base of the server response beans; each carries its own serialVersionUID, so it is Serializable.
 */
package app.core.ui.module.data.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
