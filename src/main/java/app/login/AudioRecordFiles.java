package app.login;

import android.os.Environment;
import android.widget.Toast;

import com.jalnevan.JalneVanApplication;

import java.io.File;

public class AudioRecordFiles {

    public static File getRecordFile() {

        String state = Environment.getExternalStorageState();
        String filePath;
        // Falls back to app-internal storage when external storage is not mounted.
        // The app's own external folder: the storage root is not writable for apps on API 29+.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            filePath = JalneVanApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
        } else {
            filePath = JalneVanApplication.getInstance().getFilesDir().getAbsolutePath();
        }
        File myAudioDir = new File(filePath, "jalnevan/audio");
        if(!myAudioDir.exists()) {
            if(!myAudioDir.mkdirs()){
                // A failure only shows a toast. The returned File still points into the missing
                // folder.
                Toast.makeText(JalneVanApplication.getInstance(), "failed to create folder", Toast.LENGTH_LONG).show();
            }
        }
        // Always the same file name, so every call targets the same file.
        return new File(myAudioDir, "record1.mp4");
    }
}
