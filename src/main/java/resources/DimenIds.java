package resources;

/**
 * Dimension resource ids read as DimenIds.x, as the other id holders (app.file.LayoutIds ...) hold
 * theirs.
 */
public abstract class DimenIds {
public static int timelineEdgeInset = com.torrolin.videoinvitationmaker.R.dimen.timeline_edge_inset;
}
