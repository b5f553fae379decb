package uk.co.tallaria.denkiblocks;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Utility class for managing audio playback settings.
 */
public class AudioSettings {
    
    /**
     * Checks if audio is enabled in settings.
     * Returns false if a record store named "AUDIO_DISABLED" exists,
     * returns true otherwise.
     * 
     * @return true if audio is enabled, false if disabled
     */
    public static boolean isEnabled() {
        // The setting is only the presence of a store named AUDIO_DISABLED, and its records are
        // never read. listRecordStores gives null when the suite has no stores, so audio then
        // counts as enabled.
        boolean disabled = false;
        String[] stores = RecordStore.listRecordStores();
        if (stores != null) {
            for (int i = 0; i < stores.length; i++) {
                if (stores[i].equals("AUDIO_DISABLED")) {
                    disabled = true;
                    break;
                }
            }
        }
        return !disabled;
    }
    
    /**
     * Toggles audio setting.
     * If enabled, creates the AUDIO_DISABLED record store.
     * If disabled, deletes the AUDIO_DISABLED record store.
     */
    public static void toggle() {
        if (isEnabled()) {
            // Currently enabled -> disable by creating record store
            try {
                // Creating the store and closing it at once leaves it empty, which is enough to
                // mark audio off. Failures are swallowed, so the setting may stay unchanged.
                RecordStore rs = RecordStore.openRecordStore("AUDIO_DISABLED", true);
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                // Ignore
            }
        } else {
            // Currently disabled -> enable by deleting record store
            try {
                RecordStore.deleteRecordStore("AUDIO_DISABLED");
            } catch (RecordStoreException e) {
                // Ignore
            }
        }
    }
}
