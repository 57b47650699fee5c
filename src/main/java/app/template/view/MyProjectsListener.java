package app.template.view;

/**
 * The host of the My Projects presenter; the presenter keeps it weakly and calls nothing on it.
 */
public interface MyProjectsListener {
}
