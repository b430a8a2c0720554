// Stand-in for Google Sign-In (play-services-auth): reads the account the stand-in signs in with
// from its settings file: the file named by the system property "standin.signin.account", else
// stubs/signin-account.properties under the working directory, else the classpath resource
// "signin-account.properties". Keys google.id, google.display_name, google.email, google.id_token,
// google.photo_url. No google.id means no account: sign-in is cancelled.
package com.google.android.gms.auth.api.signin.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SignInSettings {

    private SignInSettings() {
    }

    public static Properties load() {
        Properties properties = new Properties();
        String path = System.getProperty("standin.signin.account", "stubs/signin-account.properties");
        File file = new File(path);
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : SignInSettings.class.getClassLoader().getResourceAsStream("signin-account.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // unreadable file: no account
        }
        return properties;
    }
}
