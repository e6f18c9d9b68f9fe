/*
 * The internal access code of a device: a code number and its password.
 */
package app.core.diag.remote.diagsoft.model;

public class InternalAccessCode {
    private int cc;
    private String password;

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
