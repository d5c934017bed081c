/*
 * A deprecated agreement list whose rows come from the "agreement_type" string array argument.
 * Each entry is mapped to a display title by getItemText, and types it does not know are dropped.
 * The remaining rows, in input order, fill a RecyclerView. Tapping a row opens
 * AgreementViewFragment with that row's type and BACK_ENABLE true through FragmentOperateManager.
 */
package com.taltator.norravia.core.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.AgreementListTagItem;

import java.util.ArrayList;

@Deprecated
public class AgreementListUnorderedFragment extends AbsFragment {
    private RecyclerView recyclerView;
    /**
     * Stays null when there are no arguments or the key is absent; initView then stops early.
     */
    private String[] agrArray;
    /**
     * Only types with a non-empty title, in the order the argument array gave them.
     */
    private ArrayList<AgreementListTagItem> list;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list_unorderd;
    }

    private void setTopLayout() {
        // Back is INVISIBLE rather than GONE, so it keeps its space in the bar while only close
        // can be used.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
    }

    /**
     * The name of an agreement type, or null for an unknown type, which initView drops.
     * AgreementViewFragment titles its page with it too.
     */
    static String getItemText(Resources res, String type) {
        // A null or unmatched type falls through every branch and leaves null.
        String itemText = null;
        if (TextUtils.equals(type, "user_agreement")) {
            itemText = res.getString(R.string.agreement_u);
        } else if (TextUtils.equals(type, "privacy_agreement")) {
            itemText = res.getString(R.string.agreement_p);
        } else if (TextUtils.equals(type, "credit_investigation")) {
            itemText = res.getString(R.string.agreement_c);
        } else if (TextUtils.equals(type, "personal_information_handling_policy")) {
            itemText = res.getString(R.string.agreement_g);
        } else if (TextUtils.equals(type, "fund_settlement_algorithm")) {
            itemText = res.getString(R.string.agreement_f);
        } else if (TextUtils.equals(type, "specific_commercial_transaction_act")) {
            itemText = res.getString(R.string.agreement_s);
        } else if (TextUtils.equals(type, "refund_agreement")) {
            itemText = res.getString(R.string.agreement_r);
        } else if (TextUtils.equals(type, "minors_shop_agreement")) {
            itemText = res.getString(R.string.agreement_t);
        }
        return itemText;
    }

    @Override
    protected void initView(View contentView) {
        setTopLayout();
        recyclerView = contentView.findViewById(R.id.rview);
        if (getArguments() != null) {
            agrArray = getArguments().getStringArray("agreement_type");
        }
        // With no array the recycler gets no adapter and stays empty.
        if (agrArray == null) return;
        list = new ArrayList<>();
        // For ["user_agreement", "x", "refund_agreement"], "x" maps to null and is skipped, giving
        // two rows titled with agreement_u and agreement_r.
        for (int i = 0; i < agrArray.length; i++) {
            String itemText = getItemText(getResources(), agrArray[i]);
            if (!TextUtils.isEmpty(itemText)) {
                AgreementListTagItem tagItem = new AgreementListTagItem();
                tagItem.setType(agrArray[i]);
                tagItem.setTitle(itemText);
                list.add(tagItem);
            }
        }
        // Nothing known means no adapter is set, so the list area stays blank.
        if (list.size() == 0) return;
        initRecycler(list);

    }

    private void initRecycler(ArrayList<AgreementListTagItem> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        AgreementListUnordereAdapter myAdapter = new AgreementListUnordereAdapter(list);
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * Binds each item's title to a row and opens that item's agreement on tap.
     */
    public class AgreementListUnordereAdapter extends RecyclerView.Adapter<AgreementListUnordereAdapter.MyHolder> {
        /**
         * The same list initView built, held by reference.
         */
        private ArrayList<AgreementListTagItem> datas;

        public AgreementListUnordereAdapter(ArrayList<AgreementListTagItem> ds) {
            this.datas = ds;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rootView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_agreement_list_unorderd, parent, false);
            return new MyHolder(rootView);

        }


        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            String type, title;
            final AgreementListTagItem item = datas.get(position);
            // Null entries are skipped without binding any text or listener.
            if (item == null) return;
            type = item.getType();
            title = item.getTitle();

            holder.tvAgreement.setText(title);
            // The listener is set on every bind, so a recycled row opens the type of the item it
            // now shows.
            holder.llAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("agreement_type", type);
                    bundle.putBoolean(BACK_ENABLE, true);
                    agreementViewFragment.setArguments(bundle);
                    FragmentOperateManager.getInstance().replaceFragment(agreementViewFragment);
                }
            });

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        /**
         * Holds the title text and the clickable row container found in
         * item_agreement_list_unorderd.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvAgreement;
            private LinearLayout llAgreement;

            public MyHolder(View view) {
                super(view);
                tvAgreement = (TextView) view.findViewById(R.id.tv_agreement);
                llAgreement = (LinearLayout) view.findViewById(R.id.ll_agreement);
            }
        }

    }


}
