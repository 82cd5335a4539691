/*
 * JSON reply of the version check, holding separate beta and release entries. StartPage picks one
 * entry by build type and compares its codes with the running app's version code.
 */
package com.landarel.shipping.bean;

public class RespVersion {

    private VersionBean beta;
    private VersionBean release;

    public VersionBean getBeta() {
        return beta;
    }

    public VersionBean getRelease() {
        return release;
    }

    public void setBeta(VersionBean beta) {
        this.beta = beta;
    }

    public void setRelease(VersionBean release) {
        this.release = release;
    }

    /**
     * One update entry. versionCode decides whether an update exists, versionName names the stored
     * APK, fileMd5 validates it, url is the download source and msg is the dialog text.
     */
    public static class VersionBean {

        private int    versionCode;
        private String versionName;
        private String url;
        private String msg;
        private String fileMd5;
        /**
         * Stays 0 unless set. Since Android version codes are positive, 0 never exceeds the app's
         * code and so never forces an update.
         */
        private int forceVersionCode = 0;

        public String getFileMd5() {
            return fileMd5;
        }

        public int getForceVersionCode() {
            return forceVersionCode;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setForceVersionCode(int forceVersionCode) {
            this.forceVersionCode = forceVersionCode;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
