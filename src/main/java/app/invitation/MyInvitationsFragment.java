/*
 * Hosts the invitations screen as a fragment and hands its lifecycle to a presenter that owns the
 * real content view. The presenter is built in onCreate. In onViewCreated its view is moved into
 * the inflated layout's container. onResume and onPause are passed on to the presenter, and the
 * other callbacks only log.
 */
package app.invitation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

public class MyInvitationsFragment extends Fragment implements MyInvitationsPresenterListener {
    private MyInvitationsPresenter presenter;



    public MyInvitationsFragment(){
        Log.i("FragTag", " MyInvitationsFragment Constructor");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FragTag", " MyInvitationsFragment onCreate");
        // getContext() is non-null here because onCreate runs after the fragment is attached; the
        // presenter's constructor throws a RuntimeException if it were null.
        presenter = new MyInvitationsPresenterImpl(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i("FragTag", " MyInvitationsFragment onCreateView");
        return inflater.inflate(LayoutRes.MY_INVITATIONS, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FragTag", " MyInvitationsFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("FragTag", " MyInvitationsFragment onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("FragTag", " MyInvitationsFragment onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("FragTag", " MyInvitationsFragment onPause");
        if(presenter != null){
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FragTag", " MyInvitationsFragment onResume");
        if(presenter != null){
            presenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("FragTag", " MyInvitationsFragment onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("FragTag", " MyInvitationsFragment onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("FragTag", " MyInvitationsFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        ViewGroup container = view.findViewById(ViewIdRes.INVITATIONS_CONTAINER);
        // The presenter keeps one view for its whole life, so after the fragment's view is
        // destroyed and rebuilt the old view may still sit in the previous container. A View can
        // have only one parent, and addView would throw if it were not removed first.
        View presenterView = presenter.getView();
        if (presenterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) presenterView.getParent()).removeView(presenterView);
        }
        container.addView(presenterView);
        // Marks both lists for reload; because this runs before onResume, the presenter's onResume
        // then loads the current tab.
        presenter.resetReloadFlags();
    }
}
