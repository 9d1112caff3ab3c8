/*
 * Collects an email, name and comment, checks them, and sends them to the feedback service through
 * ServerTask as one JSON string. Each valid submit saves the name and email to preferences, and
 * they are filled back in when the screen opens. A "success" answer clears the fields and switches
 * the activity's main container to a new CategoryFragment. Any other answer, or a failed request,
 * shows a retry toast.
 */
package com.miterix.bollyhits.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miterix.bollyhits.R;
import com.miterix.bollyhits.server.OnServerTaskListener;
import com.miterix.bollyhits.server.ServerTask;
import com.miterix.bollyhits.utilities.MyPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener, OnServerTaskListener {
    EditText et_email, et_name, et_comment;
    Button bt_submit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        getActivity().setTitle("Feedback");
        // Prefills the values saved by the last valid submit.
        String name = MyPreferences.getInstance(getContext()).getFeedbackName();
        String email = MyPreferences.getInstance(getContext()).getFeedbackEmail();
        et_name.setText(name);
        et_email.setText(email);
        bt_submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            sendFeedback();
        }

    }

    public void sendFeedback() {
        String email = et_email.getText().toString();
        String name = et_name.getText().toString();
        String comment = et_comment.getText().toString();

        // The checks stop at the first failure and show a toast, in this order: empty email, email
        // format, name, comment. Only the empty string fails, so a field of spaces alone passes.
        if (email.equals("")) {
            Toast.makeText(getContext(), "Please enter the email.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            Toast.makeText(getContext(), "Please enter a valid email.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (name.equals("")) {
            Toast.makeText(getContext(), "Please enter the name", Toast.LENGTH_LONG).show();
            return;
        }

        if (comment.equals("")) {
            Toast.makeText(getContext(), "Please enter the comment", Toast.LENGTH_LONG).show();
            return;
        }

        // Saved before the request is sent, so the name and email are prefilled next time even if
        // sending fails.
        MyPreferences.getInstance(getContext()).setFeedbackDetails(name, email);

        ContentValues contentValues = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("name", name);
            jsonObject.put("comment", comment);
            // The server gets a single parameter, "values", which holds the JSON text with the
            // three fields.
            contentValues.put("values", jsonObject.toString());
            String url = "http://media.example/wsmulti/feedback.php";


            ServerTask serverTask = new ServerTask(getActivity(), url, "GET", contentValues, 0);
            serverTask.setServerTaskListner(this);
            serverTask.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServerTaskCompletion(String response, int requestCode, long requestTime) {
        // Only request code 0 is handled, and an empty response is ignored without a toast. Once
        // the user has left the screen (no activity), the answer is dropped.
        if (requestCode == 0 && getActivity() != null) {
            if (!response.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs a non-null "message" equal to "success" in any letter case,
                    // such as "Success". Any other message shows the error toast and keeps the
                    // typed text.
                    if (!jsonObject.isNull("message") && jsonObject.getString("message").toLowerCase().equals("success")) {
                        et_email.setText("");
                        et_name.setText("");
                        et_comment.setText("");
                        Toast.makeText(getContext(), "Successfully submitted", Toast.LENGTH_LONG).show();
                        CategoryFragment homeFragment = new CategoryFragment();
                        FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
                        // Replaces the activity's containerView, not a child container of this
                        // fragment, and adds the change to the back stack.
                        fragmentTransaction.replace(R.id.containerView, homeFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onServerTaskFailed(int responseCode, String errorMessage, int requestCode) {
        // Guarded like the completion callback, because getContext is null once the fragment is
        // detached.
        if (getActivity() != null)
            Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
    }
}
