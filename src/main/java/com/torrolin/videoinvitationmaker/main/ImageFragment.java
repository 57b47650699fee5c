/*
 * Offers two buttons that start an external app to get a background image: a gallery picker or the
 * camera. Both requests are started from the host activity, so their results reach the activity's
 * onActivityResult and not this fragment's.
 */
package com.torrolin.videoinvitationmaker.main;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.torrolin.videoinvitationmaker.R;
import com.torrolin.videoinvitationmaker.utility.ErrorLogger;

import java.io.File;

/**
 * The photo as background: Gallery asks for an image (request 9072), Camera takes one into
 * temp.jpg on the external storage (request 9062). Both are asked for by the hosting screen, whose
 * onActivityResult sends the image on to the crop screen.
 */
public class ImageFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        view.findViewById(R.id.btn_gallery).setOnClickListener(this);
        view.findViewById(R.id.btn_camera).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_gallery) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The activity's startActivityForResult is used so that request code 9072 arrives
                // unchanged at the host activity.
                getActivity().startActivityForResult(intent, 9072);
            } else if (v.getId() == R.id.btn_camera) {
                File tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                // The authority must match a FileProvider declared for this package with a path
                // covering temp.jpg; otherwise getUriForFile throws and the catch below logs it.
                Uri output = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".provider", tempFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                // Lets the camera app write the photo to the content Uri it is given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().startActivityForResult(intent, 9062);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "Exception");
            e.printStackTrace();
        }
    }
}
