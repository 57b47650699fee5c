/*
 * Maps the placeholder captions used on invitations to constants, each keeping its exact display
 * text.
 */
package app.design;

public enum InvitationLabel {
    HIS_OR_HER_NAME("His OR Her Name"),
    HER_NAME("Her Name"),
    HIS_NAME("His Name"),
    DATE("Date"),
    TIME("Time"),
    VENUE("Venue"),
    RSVP("RSVP"),
    RSVP_TO("RSVP To"),
    RSVP_T_O("RSVP To:"),
    HOST_NAME("Host Name"),
    HOSTED_BY("Hosted By"),
    IN_HONOR_OF("In Honor Of");

    private final String label;

    InvitationLabel(String label) {
        this.label = label;
    }

    /**
     * Scans every constant with a case-sensitive exact match; unmatched or null input returns
     * null. For example, "RSVP To" gives RSVP_TO, while "RSVP To:" gives RSVP_T_O.
     */
    public static InvitationLabel fromLabel(String label) {
        for (InvitationLabel invitationLabel : values()) {
            if (invitationLabel.label.equals(label)) {
                return invitationLabel;
            }
        }
        return null;
    }
}
