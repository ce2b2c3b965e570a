/*
 * A destination input: typing in a comma-separated auto-complete box suggests cities, and picking
 * one adds it as a tag in the tag view. On construction it queries the region table for rows with
 * region_type 2. This view is the query's cursor listener: it collects rows into cityList and,
 * when the query ends, attaches the suggestion adapter filled with that list. Long-pressing a tag
 * asks for confirmation before removing it, and no tag can be removed while one or none remain.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.interfaces.IItemOnLongClick;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterMudidiShuruKuang;
import com.elnovia.widgt.XuToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地输入框
 */
public class MDDSRKView extends LinearLayout implements ICursorListener {

	private BiaoqianMudidiView biaoqianview;
	private MultiAutoCompleteTextView shurukuang;
	private TextView mudiditishi;
	private List<ERegions> cityList;

	public MDDSRKView(Context context) {
		this(context, null);
	}

	public MDDSRKView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MDDSRKView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_mudidi_shurukuang, this);
		biaoqianview = (BiaoqianMudidiView) findViewById(R.id.shurukuang_biaoqianview);
		biaoqianview.setItemOnLongClick(createBQItemOnLongClickListener());
		shurukuang = (MultiAutoCompleteTextView) findViewById(R.id.edit_view_mudidi);
		shurukuang.setOnItemClickListener(onItemClickListener);
		mudiditishi = (TextView) findViewById(R.id.tishi_view_mudidi);
		loadCityData();
	}


	protected IItemOnLongClick<ERegions> createBQItemOnLongClickListener() {
		return new IItemOnLongClick<ERegions>() {
			@Override
			public void itemOnLongClick(final ERegions data) {
				// The size check reads the tag view's list; with one tag or none, only a toast is
				// shown.
				final List<ERegions> list = biaoqianview.getData();
				if (list.size() <= 1) {
					XuToast.show(getContext().getString(R.string.chuyouyoumudidi));
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setMessage("删除“"+data.getRegion_name()+"”，所有相关内容都将被删除。");
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal is by position: removeBQView gets the pressed tag's index in
							// the list fetched above.
							int indexOf = list.indexOf(data);
							biaoqianview.removeBQView(indexOf);
						}});
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}});
					builder.create().show();
				}
			}
		};
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Suggestion rows are expected to be ItemMudidiShuruKuang views that carry their
			// region. The typed text is cleared before the tag is added, so the chosen name does
			// not also stay in the box.
			ERegions data = ((ItemMudidiShuruKuang)view).getData();
			shurukuang.setText("");
			addBiaoqianData(data);
		}
	};

	private void loadCityData() {
		ERegions regions = new ERegions();
		XuDbQueryParams params = new XuDbQueryParams();
		// All six columns are passed as one comma-joined string. getCursor reads them back by
		// position 0 to 5 in exactly this order, so any reordering here must be mirrored there.
		params.setColumns(new String[] { "region_name, lng, lat, region_id, parent_id, region_type" });
		params.setSelection(" region_type == 2 ");
		XuSQLiteOpenHelper dbHelper = new XuSQLiteOpenHelper(getContext());
		dbHelper.query(regions.getTableNames()[0], params, this);
	}

	@Override
	public void getCursor(Cursor c) {
		// Each call turns the cursor's current row into one ERegions. The list is created on the
		// first row and sized from the cursor's row count, so it stays null if no row ever
		// arrives.
		if (c != null) {
			if (cityList == null) {
				cityList = new ArrayList<ERegions>(c.getCount());
			}
			ERegions region = new ERegions();
			region.setRegion_name(c.getString(0));
			region.setLng(c.getString(1));
			region.setLat(c.getString(2));
			region.setRegion_id(c.getString(3));
			region.setParent_id(c.getString(4));
			region.setRegion_type(c.getString(5));
			cityList.add(region);
		}
	}

	@Override
	public void queryEndWithCursorIsHasData(boolean hasData) {
		// Posting to the input view runs the adapter setup on its UI thread, whichever thread
		// reports the end. The comma tokenizer lets several city names go in one box. The adapter
		// receives cityList as collected, which is null when no row was delivered.
		shurukuang.post(new Runnable() {
			@Override
			public void run() {
				AdapterMudidiShuruKuang adapter = new AdapterMudidiShuruKuang(
						getContext());
				shurukuang.setAdapter(adapter);
				shurukuang.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
				adapter.updateData(cityList);
			}
		});
	}
	
	public List<ERegions> getBiaoqianData() {
		return biaoqianview.getData();
	}
	
	public void bindBiaoqianData(List<ERegions> data) {
		biaoqianview.bindData(data);
	}
	
	public void addBiaoqianData(ERegions value) {
		biaoqianview.addBQData(value);
	}
	
	public void setMudidiTiShiText(CharSequence text) {
		mudiditishi.setText(text);
	}
	
	public void setMudidiTiShiText(int resid) {
		mudiditishi.setText(resid);
	}
	
	/**
	 * Focus goes to the hint text view, not to the input box.
	 */
	public void mudidiFocus() {
		mudiditishi.requestFocus();
	}
}
