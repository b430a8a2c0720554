/*
 * Checked exception whose getMessage returns its public field, preset to text telling how to
 * supply a PhoneticLoader.
 */
package app.phonetic;

public class PhoneticLoaderMissingException extends Exception {
    public String missingLoaderMessage = "No PhoneticLoader available, set a PhoneticLoader using the setLoader method of a PhoneticParser object.";
    @Override
    public String getMessage(){
        return missingLoaderMessage;
    }
}
