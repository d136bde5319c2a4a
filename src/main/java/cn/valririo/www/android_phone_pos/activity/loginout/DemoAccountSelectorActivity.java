/*
 * Shows a list of demo accounts supplied by the caller, which the user can close, and returns the
 * one picked. The caller passes the accounts as a serialized list under the "accounts" extra.
 * Tapping a row stores that account as the demo account in settings and finishes with RESULT_OK,
 * returning its account and password in the result intent. Closing finishes without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.DemoAccount;
import cn.valririo.www.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class DemoAccountSelectorActivity extends PopBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_demo_account_selector);
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cast expects the extra to be an ArrayList of DemoAccount. If the list is missing,
        // the adapter simply shows no rows.
        final ArrayList<DemoAccount> accounts = (ArrayList<DemoAccount>) getIntent().getSerializableExtra("accounts");
        ListView listView = (ListView) findViewById(R.id.account_ls);
        listView.setAdapter(new AccountAdapter(accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes the same list the adapter displays, so the tapped row maps
                // straight to its account.
                intent.putExtra("account", accounts.get(position).getAccount());
                intent.putExtra("password", accounts.get(position).getPassword());
                AppSettings.setDemoAccount(accounts.get(position).getAccount());
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

    /**
     * Wraps the caller's list by reference, so the rows reflect whatever that list holds.
     */
    class AccountAdapter extends BaseAdapter {

        private List<DemoAccount> accountList;

        public AccountAdapter(List<DemoAccount> accountList) {
            this.accountList = accountList;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so no row is ever requested from it.
            return accountList == null ? 0 : accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id, because the items carry no stable ids of their
            // own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AccountViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Its holder is stored in
            // the tag, so recycled rows skip the view lookup.
            if (view == null) {
                view = LayoutInflater.from(currentActivity).inflate(R.layout.item_demo_account_selector, parent, false);
                holder = new AccountViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (AccountViewHolder) view.getTag();
            }
            holder.bind(accountList.get(position));
            return view;
        }
    }

    /**
     * Keeps the account text view of one row. bind overwrites it on reuse, and only the account
     * name is shown, never the password.
     */
    class AccountViewHolder {
        private final TextView accountTv;

        AccountViewHolder(View view) {
            accountTv = (TextView) view.findViewById(R.id.account_tv);
        }

        void bind(DemoAccount account) {
            accountTv.setText(account.getAccount());
        }
    }
}
