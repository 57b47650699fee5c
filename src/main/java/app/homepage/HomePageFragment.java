/*
 * Hosts the home page. onCreate creates a HomePagePresenter, onCreateView inflates the fragment's
 * layout, and onViewCreated puts the presenter's view into the templates container before asking
 * it to load content. Pause, resume and view teardown are forwarded to the presenter, and each
 * lifecycle step is logged under one tag. An activity-result launcher is handed to the presenter,
 * and a successful result makes it refresh its pages.
 */
package app.homepage;

import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class HomePageFragment extends Fragment implements HomePageView {

    private HomePagePresenter presenter;

    public HomePageFragment() {
        Log.i("FragTag", " HomePageFragment Constructor");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FragTag", " HomePageFragment onCreate");
        // The launcher passed here is already registered, because field initializers run while the
        // fragment is constructed, before onCreate.
        presenter = new AppHomePresenterImpl(getActivity(), this, this.activityLauncher);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("FragTag", " HomePageFragment onCreateView");
        View rootView = inflater.inflate(LayoutRes.homePageFragmentLayout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FragTag", " HomePageFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("FragTag", " HomePageFragment onDestroyView");
        // The presenter is created once in onCreate but is told about every view teardown, so it
        // can outlive several views.
        if(presenter != null)
            presenter.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("FragTag", " HomePageFragment onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("FragTag", " HomePageFragment onPause");
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FragTag", " HomePageFragment onResume");
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("FragTag", " HomePageFragment onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("FragTag", " HomePageFragment onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.i("FragTag", " HomePageFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        ViewGroup templateView = (ViewGroup)view.findViewById(ViewIdRes.templatesContainer);
        // addView requires the presenter's view to have no parent at this point, and the templates
        // container must exist in the home page layout.
        templateView.addView(presenter.getView());
        presenter.loadContent();
    }

    /**
     * Registering as a field initializer puts registration before the fragment is created, as the
     * activity result API requires. A null result or any code other than RESULT_OK is ignored.
     */
    private final ActivityResultLauncher activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result == null || result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }
                    presenter.refreshPages();
                }
            });
}
