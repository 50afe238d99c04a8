/*
 * Binds each ServiceData item to the list_item_service layout by writing its name, address and
 * contact into three text views. The activity passed in supplies the layout inflater.
 */
package com.welvirix.vahanaguru.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvirix.vahanaguru.R;
import com.welvirix.vahanaguru.model.ServiceData;

import java.util.List;

public class ServiceListAdapter extends ArrayAdapter<ServiceData> {

    private Activity context;

    public ServiceListAdapter(Activity context, List<ServiceData> serviceDatas) {
        super(context, R.layout.list_item_service, serviceDatas);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is and only its texts are overwritten, so every field
        // must be set on each call.
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.list_item_service, parent, false);
        }
        ServiceData serviceData = getItem(position);
        ((TextView) view.findViewById(R.id.nameTextView)).setText(serviceData.getName());
        ((TextView) view.findViewById(R.id.addressTextView)).setText(serviceData.getAddress());
        ((TextView) view.findViewById(R.id.contactTextView)).setText(serviceData.getContact());
        return view;
    }
}
