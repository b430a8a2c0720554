/*
 * Base record of something the user did, identified only by its action type and actionId. The
 * timestamp and title travel with it for display and JSON but are ignored by equals and hashCode.
 * Jackson builds it through the annotated constructor, and subclasses add their own fields.
 */
package app.action;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class UserAction implements Serializable {
    public final ActionType type;
    public final Date timestamp;
    public final String actionId;
    public final String title;

    @JsonCreator
    public UserAction(
            @JsonProperty("type") ActionType type,
            @JsonProperty("timestamp") Date timestamp,
            @JsonProperty("actionId") String actionId,
            @JsonProperty("title") String title) {
        this.type = type;
        this.timestamp = timestamp;
        this.actionId = actionId;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserAction that = (UserAction) o;

        return actionId.equals(that.actionId) && type == that.type;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal actions hash alike.
        int result = type.hashCode();
        result = 31 * result + actionId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return type + ": " + actionId + ": " + title;
    }
}
