/*
 * Hosts the saved-projects screen. onCreate builds a MyProjectsPresenterImpl over the activity,
 * onCreateView inflates fragment_my_projects, and onViewCreated puts the presenter's view into
 * my_projects_container. Pause, resume, view destruction and destruction are forwarded to the
 * presenter, and every callback logs under FragTag.
 */
package app.template.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

public class MyProjectsFragment extends Fragment implements MyProjectsListener {
    private MyProjectsPresenter presenter;

    public MyProjectsFragment() {
        Log.i("FragTag", " MyProjectsFragment Constructor");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FragTag", " MyProjectsFragment onCreate");
        // The presenter is created once per fragment instance and outlives view recreation.
        // getActivity() must be non-null here, or the presenter constructor throws.
        presenter = new MyProjectsPresenterImpl(this.getActivity(), this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.i("FragTag", " MyProjectsFragment onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(LayoutRes.fragment_my_projects, parent, false);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("FragTag", " MyProjectsFragment onDestroy");
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.i("FragTag", " MyProjectsFragment onDestroyView");
        if (presenter != null) {
            presenter.onDestroyView();
        }

    }

    public void onDetach() {
        super.onDetach();
        Log.i("FragTag", " MyProjectsFragment onDetach");
    }

    public void onPause() {
        super.onPause();
        Log.i("FragTag", " MyProjectsFragment onPause");
        if (presenter != null) {
            presenter.onPause();
        }

    }

    public void onResume() {
        super.onResume();
        Log.i("FragTag", " MyProjectsFragment onResume");
        if (presenter != null) {
            presenter.onResume();
        }

    }

    public void onStart() {
        super.onStart();
        Log.i("FragTag", " MyProjectsFragment onStart");
    }

    public void onStop() {
        super.onStop();
        Log.i("FragTag", " MyProjectsFragment onStop");
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("FragTag", " MyProjectsFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Each new view receives the presenter's single TemplateView. Marking templates stale here
        // makes the onResume that follows reload from the database.
        ViewGroup container = (ViewGroup) view.findViewById(ViewIdRes.my_projects_container);
        container.addView(presenter.getView());
        presenter.markTemplatesStale();
    }
}
