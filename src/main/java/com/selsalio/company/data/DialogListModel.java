/*
 * List-row model for a selectable dialog, where each row has text and a checked flag, and both are
 * carried across parcels. The initData factories build fresh rows from text sources and mark a row
 * checked when its text matches a selected entry. They can then pass the result to orderBySelect,
 * which moves unchecked rows behind checked ones.
 */
package com.selsalio.company.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogListModel<T extends DialogListModel> implements Parcelable {

    private boolean ischeck;
    private String text;

    public DialogListModel(){
    }

    /**
     * Reads the flag as one byte and then the text, matching the order used by writeToParcel.
     */
    protected DialogListModel(Parcel in) {
        ischeck = in.readByte() != 0;
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (ischeck ? 1 : 0));
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DialogListModel> CREATOR = new Creator<DialogListModel>() {
        @Override
        public DialogListModel createFromParcel(Parcel in) {
            return new DialogListModel(in);
        }

        @Override
        public DialogListModel[] newArray(int size) {
            return new DialogListModel[size];
        }
    };

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Reorders the list in place as a stable partition. Unchecked rows are collected, removed by
     * reference (this class overrides no equals), and appended in their original order. For
     * example, [A checked, B, C checked, D] becomes [A, C, B, D].
     */
    public static void  orderBySelect(List<DialogListModel>  models){
        List<DialogListModel> modelsT = new ArrayList<>();
        for (int i =0 ; (models != null && i < models.size());i++){
            DialogListModel modeli = models.get(i);
            if (!modeli.ischeck()){
                modelsT.add(modeli);
            }
        }

        for (int i =0 ; (modelsT != null && i < modelsT.size());i++){
            DialogListModel modeli = modelsT.get(i);
            models.remove(modeli);
        }

        models.addAll(modelsT);
    }

	/**
	 *
	 * @param selectName 已经做出选择的
	 * @param groupName  全部
	 * @param order 是否需要排序
	 * @return
	 */
    static public ArrayList<DialogListModel> initData(List<DialogListModel> selectName,List<DialogListModel> groupName,boolean order){
        ArrayList<DialogListModel> models = new ArrayList<>();

        for (int i =0 ; (groupName != null && i < groupName.size());i++){
        	// Rows are new objects that hold only the text, so changing their flags leaves the
        	// caller's lists unchanged.
        	DialogListModel model = new DialogListModel();
			model.setText(groupName.get(i).getText());
			model.setIscheck(false);
			// 是否默认选中：已选的与本行文字相同
			for (int j = 0; (selectName != null && j < selectName.size()); j++) {
				// TextUtils.equals treats two null texts as equal, so a row with null text is
				// checked when any selected entry also has null text. Several matches still just
				// set true.
				if (TextUtils.equals(selectName.get(j).getText(), model.getText())) {
					model.setIscheck(true);
				}
			}
            models.add(model);
        }
		if (order){
			orderBySelect(models);
		}

        return models;
    }

	static public ArrayList<DialogListModel> initData(String[] groupName){
		ArrayList<DialogListModel> models = new ArrayList<>();

		// A null array yields an empty list.
		for (int i =0 ; (groupName != null && i < groupName.length);i++){
			DialogListModel model = new DialogListModel();
			model.setText(groupName[i]);
			model.setIscheck(false);
			models.add(model);
		}

		return models;
	}

	/**
	 *
	 * @param groupName  全部
	 * @param order 是否需要排序
	 * @return
	 */
	static public ArrayList<DialogListModel> initData(List<DialogListModel> groupName,boolean order){
		ArrayList<DialogListModel> models = new ArrayList<>();

		// A null groupName yields an empty list, because the loop guard checks it before indexing.
		for (int i =0 ; (groupName != null && i < groupName.size());i++){
			DialogListModel model = new DialogListModel();
			model.setText(groupName.get(i).getText());
			model.setIscheck(false);
			models.add(model);
		}
		if (order){
			orderBySelect(models);
		}

		return models;
	}
}
