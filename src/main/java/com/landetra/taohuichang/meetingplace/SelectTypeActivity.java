/*
 * Activity-type picker. It reads the selectTypeId and cityNam extras, loads the types saved for
 * that city from the local database, and falls back to all saved types with duplicate ids removed.
 * It lists them with the current choice marked. Tapping a row returns selectTypeId, nameType and
 * pos with RESULT_OK and finishes.
 */
package com.landetra.taohuichang.meetingplace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.meetingplace.typeutils.TypeUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalDb;

/**
 * 选择活动类型：本地保存的该城市的活动类型
 * 传入并返回 selectTypeId 类型id、pos 位置，返回 nameType 类型名称
 */
public class SelectTypeActivity extends BaseActivity {

	private ListView mlv_type;
	private TextView mtv_no_data;
	private List<TypeUser> typeList = new ArrayList<TypeUser>();
	private String selectTypeId;
	private FinalDb mfinalDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_type);
		mfinalDb = new ThcApplication().getFinalDb();
		initTitle(TitleStyle.LEFT, "活动类型");
		// The base activity supplies titleLeftLayout from initTitle, so the click listener can
		// only be attached after that call.
		titleLeftLayout.setOnClickListener(this);
		Intent intent = getIntent();
		// selectTypeId is read before the adapter exists, because getView compares each row
		// against it.
		selectTypeId = intent.getStringExtra("selectTypeId");
		getTypeData(intent.getStringExtra("cityNam"));

		mlv_type = (ListView) findViewById(R.id.lv_type);
		mtv_no_data = (TextView) findViewById(R.id.tv_no_data);
		// getTypeData has already run, so the no-data view reflects the final list, fallback
		// included.
		mtv_no_data.setVisibility(typeList.size() == 0 ? View.VISIBLE : View.GONE);
		mlv_type.setAdapter(new TypeAdapter(this));
		mlv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TypeUser typeUser = typeList.get(position);
				Intent data = new Intent();
				data.putExtra("selectTypeId", typeUser.getTypeId());
				data.putExtra("nameType", typeUser.getName());
				// pos is the row index in the list as shown, which with the fallback may not match
				// an index in the city's own list.
				data.putExtra("pos", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 取该城市的活动类型，没有时用已保存的全部类型（去重）
	 */
	private void getTypeData(String cityNam) {
		// Any exception ends with an empty list, so the screen shows the no-data view rather than
		// failing.
		try {
			if (cityNam != null) {
				// Any double quote inside the name is doubled so the value stays inside one quoted
				// SQL literal. For example, the name a"b becomes cityNam="a""b".
				typeList = mfinalDb.findAllByWhere(TypeUser.class,
						"cityNam=\"" + cityNam.replace("\"", "\"\"") + "\"");
			}
			// A null result, an empty result or a null cityNam all lead to the fallback of every
			// saved type.
			if (typeList == null || typeList.size() == 0) {
				typeList = new ArrayList<TypeUser>();
				Set<String> ids = new HashSet<String>();
				for (TypeUser typeUser : UtilFinalDbHelper.FindAllTypeUser(mfinalDb)) {
					// Set.add returns false for an id already seen, so only the first type with
					// each id is kept, in the stored order. At most one type with a null id is
					// kept.
					if (ids.add(typeUser.getTypeId())) {
						typeList.add(typeUser);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			typeList = new ArrayList<TypeUser>();
		}
	}

	class TypeAdapter extends BaseAdapter {
		private Context context;

		TypeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_screen, null);
			}
			TextView nameTV = (TextView) convertView.findViewById(R.id.tv_item_name);
			ImageView checkIV = (ImageView) convertView.findViewById(R.id.iv_ischecked);
			TypeUser typeUser = typeList.get(position);
			nameTV.setText(typeUser.getName());
			// 当前选中的类型
			boolean checked = typeUser.getTypeId() != null && typeUser.getTypeId().equals(selectTypeId);
			checkIV.setVisibility(checked ? View.VISIBLE : View.GONE);
			// Icon and colour are set in both states because rows are recycled and may carry the
			// previous row's highlight.
			nameTV.setTextColor(getResources().getColor(checked ? R.color.theme_color : R.color.text_color));
			return convertView;
		}
	}
}
