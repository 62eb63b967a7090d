package com.dalvino.download.receiver;

/** Values that go with the broadcast DownloadAddReceiver receives. */
public class AppDownloadReceiver {

    public static class Constants {

        /** Where a download was started ("app_from_where"). */
        public enum EnumAppSource {
            dalviNo_app
        }
    }
}
