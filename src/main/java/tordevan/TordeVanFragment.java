/*
 * Hosts the presenter on screen and relays lifecycle events to it. The presenter is built in
 * onCreate from the host activity. In onViewCreated its view is inserted into the inflated
 * layout's container and then restoreState is called. Pause and resume are forwarded so the
 * presenter can stop and restart its background thumbnail work. A launcher registered when the
 * fragment is constructed lets the presenter start activities, and a RESULT_OK from one refreshes
 * the presenter.
 */
package tordevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

public class TordeVanFragment extends Fragment implements TordeVanPresenterListener
{
    private TordeVanView presenter;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the fragment is created. The launcher reaches the presenter only in onCreate, so onCreate
     * must run before anything launches through it.
     */
    private final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // A null, cancelled or failed result leaves the presenter untouched.
                    if (result != null && result.getResultCode() == Activity.RESULT_OK)
                    {
                        presenter.refresh();
                    }
                }
            }
    );

    public TordeVanFragment()
    {
        Log.i("FragTag", " TordeVanFragment Constructor");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.i("FragTag", " TordeVanFragment onCreate");

        // The fragment passes itself as the listener; the presenter keeps it and the activity only
        // through weak references and throws if either is null.
        presenter = new TordeVanPresenter(getActivity(), this, resultLauncher);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s)
    {
        Log.i("FragTag", " TordeVanFragment onCreateView");

        View v = i.inflate(LayoutRes.fragment_ai_generator, c, false);
        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("FragTag", " TordeVanFragment onDestroy");
    }

    @Override
    public void onDestroyView()
    {
        // Both this method and onPause pause the presenter, and pausing shuts its thread pool
        // down; presenter is null only if onCreate never ran.
        if (presenter != null)
            presenter.onPause();

        super.onDestroyView();
        Log.i("FragTag", " TordeVanFragment onDestroyView");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        Log.i("FragTag", " TordeVanFragment onDetach");
    }

    @Override
    public void onPause()
    {
        if (presenter != null)
            presenter.onPause();

        super.onPause();
        Log.i("FragTag", " TordeVanFragment onPause");
    }

    @Override
    public void onResume()
    {
        if (presenter != null)
            presenter.onResume();

        super.onResume();
        Log.i("FragTag", " TordeVanFragment onResume");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.i("FragTag", " TordeVanFragment onStart");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.i("FragTag", " TordeVanFragment onStop");
    }

    @Override
    public void onViewCreated(View v, Bundle s)
    {
        Log.i("FragTag", " TordeVanFragment onViewCreated");
        super.onViewCreated(v, s);
        ((ViewGroup) v.findViewById(ViewIdRes.presenter_container)).addView(presenter.getView());
        presenter.restoreState();
    }

}
