/*
 * Shows a searchable list of wares held in AppDataSource and opens a detail screen for the one
 * tapped. Every edit of the search box rebuilds the shared portLists field from
 * AppDataSource.wareDataMap. It keeps the entries whose display name contains the trimmed text,
 * ignoring case, and builds each row from the quote that AppDataSource.wareQuotMap holds under
 * that display name. SearchAdapter reads portLists on every call, so notifying it after the field
 * is reassigned is enough to redraw. A row tap passes that row's code to
 * BullPortfolioDetailActivity, and initView must run before init because init attaches the adapter
 * to the list view that initView looks up.
 */
package com.daldanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.app.AppAplication;
import com.daldanix.app.BullBaseActivity;
import com.daldanix.beans.BeanPortfolio;
import com.daldanix.network.AppDataSource;
import com.daldanix.network.entity.QCWareDataAnsw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BullPortfolioSearchActivity extends BullBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView portListView;
    private SearchAdapter portAdapter;
    /**
     * Replaced, not cleared, on each search; the adapter and onItemClick index whatever list this
     * field holds at the time of the call.
     */
    private List<BeanPortfolio> portLists;
    private EditText searchContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_search);
        // Shared base-class field; onClick finishes the screen through it, which is why onRestart
        // sets it again.
        currentActivity = this;
        AppAplication.addActivity(currentActivity);
        initView();
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        currentActivity = this;
    }

    @Override
    public void init() {
        // Starts empty, so no rows appear until the search text first changes.
        portLists = new ArrayList<BeanPortfolio>();

        Iterator it = AppDataSource.wareDataMap.entrySet().iterator();
        while (it.hasNext()) {
            QCWareDataAnsw value = (QCWareDataAnsw) ((Map.Entry) it.next()).getValue();
        }

        // The inner adapter reads portLists from this activity rather than holding its own copy,
        // so reassigning the field changes what it shows.
        portAdapter = new SearchAdapter(this);
        portListView.setAdapter(portAdapter);
        portListView.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        portListView = (ListView) findViewById(R.id.drag_list_view);
        searchContentText = (EditText) findViewById(R.id.et_search);
        // Runs after every change of the text, from keys and on-screen keyboards alike, so the
        // list is rebuilt on each keystroke.
        searchContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or blank key matches every entry, because any string contains the empty
                // string.
                String key = searchContentText.getText().toString().trim();
                portLists = new ArrayList<BeanPortfolio>();
                Iterator it = AppDataSource.wareDataMap.entrySet().iterator();
                while (it.hasNext()) {
                    QCWareDataAnsw value = (QCWareDataAnsw) ((Map.Entry) it.next()).getValue();
                    // Both sides are lower-cased, so a key of "ab" matches a display name of
                    // "xAbY".
                    String strName = value.getM_cWareDisplay().toLowerCase();
                    if (strName.contains(key.toLowerCase())) {
                        // The quote is looked up by display name, not by the wareDataMap key.
                        portLists.add(new BeanPortfolio(AppDataSource.wareQuotMap.get(value.getM_cWareDisplay())));
                    }
                }
                portAdapter.notifyDataSetChanged();
            }
        });
    }

    public class SearchAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SearchAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return portLists.size();
        }

        @Override
        public Object getItem(int position) {
            Toast.makeText(BullPortfolioSearchActivity.this, "\u67e5\u8be2" + position, Toast.LENGTH_SHORT).show();
            return portLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which onItemClick turns back into an index into portLists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its text views cached in a ViewHolder tag
            // only when convertView is null, and otherwise the cached holder is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_list_portfoliosearch_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_port_name);
                holder.tvCode = (TextView) convertView.findViewById(R.id.tv_port_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BeanPortfolio port = portLists.get(position);
            // Appending an empty string turns the field into text whatever its type, null
            // included.
            holder.tvName.setText(port.name + "");
            holder.tvCode.setText(port.code + "");

            return convertView;
        }

        public class ViewHolder {
            private TextView tvName;
            private TextView tvCode;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back action is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.action_back:
                currentActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because getItemId returns the position, id is the row index; for example, id 3 opens the
        // fourth entry of portLists.
        if (id > -1) {
            final int realPosition = (int) id;
            Intent intent = new Intent(this, BullPortfolioDetailActivity.class);
            // The detail screen reads the row's code from the "wareId" extra.
            intent.putExtra("wareId", portLists.get(realPosition).code);
            startActivity(intent);
        }
    }
}
