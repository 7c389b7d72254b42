package com.talrorel.lineAct.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.exam.bean.ExamBean;
import com.palmla.university.student.R;

/**
 * One free-text question (fill-in, short answer, ...) on a pager page: the question and an edit
 * box holding the answer, prefilled with the saved one.
 */
public class ExamEditFragment extends Fragment {
	public View fragmentView;//fragment加载的View
	private EditText edit_content;
	private String textContent;
	private String qnType;
	private String content = "";//回答的内容
	private int subjectPoint;//题目分数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.activity_exam_edit_fragment, container, false);
			TextView txt_content = (TextView) fragmentView.findViewById(R.id.txt_content);
			String point = "";
			if (subjectPoint != 0) {
				point = "(" + subjectPoint + "分)";
			}
			txt_content.setText("(" + qnType + ")" + Html.fromHtml(textContent == null ? "" : textContent) + point);
			edit_content = (EditText) fragmentView.findViewById(R.id.edit_content);
			edit_content.setText(content);
			// A committed paper is shown, not answered again.
			if (getActivity() instanceof ExamFramActivity
					&& "commit".equals(((ExamFramActivity) getActivity()).pdStatus)) {
				edit_content.setEnabled(false);
			}
		}
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		if (parent != null) {
			parent.removeView(fragmentView);
		}
		return fragmentView;
	}

	/**
	 * Must be called before the view is created.
	 */
	public void showText(ExamBean bean) {
		this.textContent = bean.qastoreContent;
		this.qnType = bean.qastoreType;
		this.subjectPoint = bean.subjectPoint;
		this.content = bean.myResultContent == null ? "" : bean.myResultContent;
	}

	/**
	 * The typed answer, or the saved one while the page has not been built.
	 */
	public String getContent() {
		if (edit_content != null) {
			content = edit_content.getText().toString();
		}
		return content;
	}
}
