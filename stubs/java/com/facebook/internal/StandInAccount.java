// Stand-in for the Facebook SDK's login: reads the Facebook account the stand-in logs in with
// from its settings file: the file named by the system property "standin.signin.account", else
// stubs/signin-account.properties under the working directory, else the classpath resource
// "signin-account.properties". Keys facebook.id, facebook.name, facebook.email, facebook.token,
// facebook.picture. No facebook.id means no account: login is cancelled.
package com.facebook.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StandInAccount {

    private StandInAccount() {
    }

    public static Properties load() {
        Properties properties = new Properties();
        File file = new File(System.getProperty("standin.signin.account", "stubs/signin-account.properties"));
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : StandInAccount.class.getClassLoader().getResourceAsStream("signin-account.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // unreadable file: no account
        }
        return properties;
    }
}
