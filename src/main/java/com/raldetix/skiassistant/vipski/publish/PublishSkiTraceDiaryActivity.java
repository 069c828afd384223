/*
 * Lets the user publish a ski trace diary with up to six gallery images, text, ski field, date,
 * days, ski type and skill levels. Options loaded from PublishApi fill the parameter view's tags,
 * and the picker callbacks write place and time into the PublishInfo passed in the intent. A
 * top-right tap runs submitPublish, which validates, fills PublishInfo and uploads the story with
 * the first image. For multi-image posts the returned storyid drives uploadImage, which sends the
 * rest one at a time from imageStack. Image copies go to the temp directory, cleared on create and
 * destroy.
 */
package com.raldetix.skiassistant.vipski.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvotro.multiphotopicker.imageloader.ImageUtils;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.view.PublishActivity;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.view.TopView;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.vipski.publish.api.PublishApi;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.publish.model.PublishOptions;
import com.raldetix.skiassistant.vipski.publish.view.EditLimitCountView;
import com.raldetix.skiassistant.vipski.publish.view.SkiTraceDiaryParameView;
import com.raldetix.skiassistant.vipski.storyuser.util.InputHelper;
import com.raldetix.skiassistant.vipski.widget.SnowPackPicker;
import com.raldetix.skiassistant.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Stack;

import me.next.tagview.TagCloudView;

import org.apache.http.Header;
import org.json.JSONObject;

public class PublishSkiTraceDiaryActivity extends PublishActivity implements View.OnTouchListener,
TopView.OnRightTextClickListener, SkiTraceDiaryParameView.OnParameViewListener, SnowPackPicker.OnPickerClickListener{
	/**
	 * Compared against PublishInfo.getType(); when the incoming type is not TYPE_DEFAULT,
	 * submitPublish sends 2 for one image and 3 for several.
	 */
	public interface PublishType{
		int TYPE_DEFAULT = 1;
		/**
		 * 单图类型
		 */
		int TYPE_SINGLE = 2;
	}
	private EditLimitCountView contentLimitView;
	private TopView topView;
	private SnowPackPicker snowPackPicker;
	private SkiTraceDiaryParameView parameView;
	private List<String> skiTypes;
	private PublishInfo publishInfo;
	/**
	 * Images still to upload, first selected on top; shared by submitPublish, uploadStory and the
	 * uploadImage chain.
	 */
	private Stack<ImageItem> imageStack;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the publish_info extra this stays null, so submitPublish returns silently and
		// picked places and times are not stored.
		publishInfo = (PublishInfo) getIntent().getSerializableExtra("publish_info");
		// Removes temp copies left from earlier runs; compressAndSave writes its files into this
		// directory.
		clearDirectory(AppConfig.PathConfig.TEMP_DIR);
		context = this;
	}
	@Override
	public void initGridView() {
		super.initGridView();
		loadPublishOptions();
		topView = (TopView) findViewById(R.id.toolbar);
		topView.setRightText("发布", this);
		
		//设置雪包位置
		snowPackPicker = (SnowPackPicker) findViewById(R.id.snowpack_picker);
		snowPackPicker.setOnSnowPackPickerClickListener(this);
		//编辑天数，类型，难度于一体的view
		parameView = (SkiTraceDiaryParameView) findViewById(R.id.ski_tarceParameView);
		parameView.setOnParameViewListener(this);
		contentLimitView = (EditLimitCountView) findViewById(R.id.etlimit_content);
		findViewById(R.id.scrollview).setOnTouchListener(this);
	}
	
	@Override
	protected boolean isGalleryOnly() {
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false below leaves the touch to the scroll view, so scrolling still works
		// while the keyboard is hidden.
		InputHelper.hideKeyboard(context);
		v.requestFocusFromTouch();
		return false;
	}
	
	/**
	 * Fills day and ski type tags from the server options; the skill tags start as the subs of the
	 * first ski type and change when another type tag is tapped.
	 */
	private void loadPublishOptions() {
		PublishApi.getInstance().getOptions(this, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				JsonData jsonData = new JsonData(json);
				final PublishOptions options = jsonData.getBean(PublishOptions.class);
				List<String> days = options.getDaysStr();
				parameView.setDayTags(days);
				skiTypes = options.getSkitypesStr();
				parameView.setTypeTags(skiTypes);
				if(skiTypes.size()>0){
					List<String> skillTags = options.getSkiTypeSubs(skiTypes.get(0));
					if(skillTags!=null)
						parameView.setSkillTags(skillTags);
				}
				parameView.setonTagClickListener(new TagCloudView.OnTagClickListener() {
					@Override
					public void onTagClick(int position) {
						// The tag position indexes skiTypes, so tapping the second type tag loads
						// the subs of skiTypes.get(1).
						List<String> tags = options.getSkiTypeSubs(skiTypes.get(position));
						parameView.setSkillTags(tags);
					}
				});
			}
			
		});
	}

	/**
	 * Walks selectedImages backwards so the first selected image ends on top, giving each a
	 * 1-based imageId by position. With three images the ids are "1", "2", "3" and pops return
	 * them in that order.
	 */
	private Stack<ImageItem> loadInitialImages() {
		Stack<ImageItem> imageItemStack = new Stack<ImageItem>();
		for (int i = selectedImages.size() - 1; i >= 0; i--) {
			ImageItem imageItem = selectedImages.get(i);
			imageItem.imageId = "" + (i + 1);
			imageItemStack.push(imageItem);
		}
		return imageItemStack;
	}
	
	/**
	 * Returns null instead of throwing EmptyStackException once nothing is left.
	 */
	private ImageItem popNextImage(Stack<ImageItem> stack) {
		return !stack.isEmpty() ? stack.pop() : null;
	}
	
	/**
	 * When readPictureDegree reports a rotation above zero, the bitmap is decoded and saved to a
	 * TEMP_DIR file named by the current millisecond; otherwise the file is copied into TEMP_DIR
	 * by FileUtil and that copy is returned instead.
	 */
	public File compressAndSave(String path) {
		 int degree=ImageUtils.readPictureDegree(path);				            
	        File newFile = new File(AppConfig.PathConfig.TEMP_DIR+System.currentTimeMillis()+".jpg");
	        
	        if(degree>0){
	        	Bitmap bitmap = ImageUtils.decodeBitmap(path, true);
	            ImageUtils.saveBitmap(bitmap,newFile.getAbsolutePath());
	        }else{
	        	newFile = FileUtil.copyToDirectory(path, AppConfig.PathConfig.TEMP_DIR);
	        }
	        
		return newFile;
	}
	@Override
	public void onRightTextClick() {
		submitPublish(publishInfo);
	}
	
	/**
	 * Checks run in this order and stop at the first failure with a toast: at least one image,
	 * text of at most 140 characters, a publish time other than zero, a place id not below zero
	 * and a non-empty place name.
	 */
	private void submitPublish(PublishInfo info){
		if(info==null)
			return;
		if(selectedImages.size()==0){
			ToastUtil.show(this, R.string.add_img_plz);
			return;
		}
		final String content = contentLimitView.getContent();
		if(content.length()>140){
			ToastUtil.show(this, "超过字数限制");
			return;
		}
		long time = info.getPublishtime();
		if(time==0){
			ToastUtil.show(context, "请选择发布时间");
			return;
		}
		final int placeid = info.getPlaceid();
		String placename = info.getPlacename();
		if(placeid<0||TextUtils.isEmpty(placename)){
			ToastUtil.show(context, "请选择雪场");
			return;
		}
		info.setDays(parameView.getDaySelectedTag());
		String skitype = parameView.getTypeSelectedTag();
		info.setSkitype(skitype);
		String level = getSelectedLevel();
		info.setLevel(level);
		final int reguserid =info.getReguserid();
		int type = info.getType();
		// Example: an incoming type of 2 with four images becomes 3, and with one image stays 2;
		// an incoming TYPE_DEFAULT is kept whatever the image count.
		type = type!=PublishType.TYPE_DEFAULT?(selectedImages.size()>1?3:2):type;
		// Rebuilt on each submit; the first pop cannot return null because selectedImages was
		// checked to be non-empty above.
		imageStack = loadInitialImages();
		File file =compressAndSave(popNextImage(imageStack).sourcePath);
		final int source = info.getSource();
		uploadStory(reguserid, type,content, file,placeid,placename,time,info.getDays(),info.getSkitype(),info.getLevel(),source);
		
	}
	
	
	/**
	 * Joins the selected skill tags with commas, so [a, b] gives "a,b"; no selection gives an
	 * empty string.
	 */
	private String getSelectedLevel(){
		List<String> seleList = parameView.getSkillSelectedTags();
		String level = "";
		if(seleList.size()>0){
			for(int i=0;i<seleList.size();i++){
				if(i!=0)
					level +=",";
				level += seleList.get(i);
			}
		}
		return level;
	}
	
	
	private void uploadStory(final int userId, final int type,final String content, 
			final File image,final int placeid,final String placename,final long timestamp,
			final String days,final String skitype,final String level,final int source){
		// A resend reuses the same file and fields, so it uploads the same copy of the first image
		// again.
		try {
				PublishApi.getInstance().publishStory(userId,type, content, image,placeid,placename,timestamp,days,skitype,level,source, System.currentTimeMillis(),this, new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						if (JsonUtils.issuc(json)) {
							JsonData data = new JsonData(json);
							int storyid = data.getResult().optInt("storyid", -1);
							// Types 1 and 2 end here; only other types go on to upload the next
							// image under the new storyid, which falls back to -1 when absent.
							if (type == PublishType.TYPE_SINGLE||type == PublishType.TYPE_DEFAULT) {
								setResult(RESULT_OK);
								ToastUtil.show(context,R.string.publish_success);
								finish();
							}else{
								final ImageItem imageItem = popNextImage(imageStack);
								if (imageItem != null) {
										uploadImage(storyid, imageItem,imageStack.isEmpty());
								}
							}
						} else {
							JsonUtils.onfailure(PublishSkiTraceDiaryActivity.this, json);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// Both buttons reach this listener; only the positive one resends, and the
						// dialog is dismissed either way.
						showConfirmDialog("发布失败是否重发?","是", "否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								switch(which){
									case DialogInterface.BUTTON_POSITIVE:
										uploadStory(userId,type,content,image,placeid,placename,timestamp,
												days,skitype,level,source);
									break;
								}
								dialog.dismiss();
							}
						});
					}
				});
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				ToastUtil.show(context, "发布失败");
		}
	}
	
	/**
	 * Uploads one further image for storyId, tagged with its imageId and whether it is the last.
	 * Each success pops and uploads the next image, or sets RESULT_OK and finishes once the stack
	 * is empty.
	 */
	private void uploadImage(final int storyId, final ImageItem param,final boolean islast) {
		try {
			File compressedImageFile = compressAndSave(param.sourcePath);
			PublishApi.getInstance().uploadStoryImage(storyId, PublishType.TYPE_DEFAULT,
					compressedImageFile, islast,param.imageId,this,
					new ResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject json) {
								if (imageStack.isEmpty()) {
									setResult(RESULT_OK);
									ToastUtil.show(context,R.string.publish_success);
									finish();
								}else{
									uploadImage(storyId,popNextImage(imageStack),imageStack.isEmpty());
								}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							showConfirmDialog("发布失败是否重发?","是", "否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									switch(which){
										case DialogInterface.BUTTON_POSITIVE:
											// Retries the same item; the stack has not been popped
											// since, so the last flag comes out as it did the
											// first time.
											uploadImage(storyId,param,imageStack.isEmpty());
										break;
									}
									dialog.dismiss();
								}
							});
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A FileNotFoundException from the upload call offers the same resend, passing the
			// original islast.
			showConfirmDialog("发布失败是否重发?","是", "否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {
					if(which==DialogInterface.BUTTON_POSITIVE)
						uploadImage(storyId,param,islast);
					dialog.dismiss();
				}
			});
		}
	}
	
	

    /**
     * One listener serves both buttons, so callers tell them apart by the which argument; the
     * window is centered and sized to 270 by 105 dp converted to pixels.
     */
    private void showConfirmDialog(final String msg, final String okTitle, final String cancelTitle,
            final DialogInterface.OnClickListener callback) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(okTitle, callback);
        builder.setNegativeButton(cancelTitle, callback);
        final Dialog dialog = builder.create();

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lParams.width = ScreenUtil.dip2px(this, 270);
        lParams.height = ScreenUtil.dip2px(this, 105);
        window.setAttributes(lParams);

        dialog.show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ski_diary_image_publish;
	}

	@Override
	public void onPicked(View v, Place place) {
		// The name is shown even when publishInfo is null, but then neither place id nor name is
		// kept for submitPublish.
		parameView.setPackName(place.getName());
		if(publishInfo==null)
			return;
		publishInfo.setPlacename(place.getName());
		publishInfo.setPlaceid(place.getPlaceid());
	}

	@Override
	public void onDatePicked(Long publishtime) {
		if(publishInfo!=null)
			publishInfo.setPublishtime(publishtime);
		
	}
	
	@Override
	protected void onDestroy() {
		// Deletes the copies compressAndSave made once the screen closes.
		clearDirectory(AppConfig.PathConfig.TEMP_DIR);
		super.onDestroy();
	}

	@Override
	protected int getMaxImageCount() {
		// Upper limit on how many images the picker lets the user select.
		return 6;
	}
	@Override
	public void onSnowPackClick() {
		// Toggles the ski field picker between shown and gone.
		if(snowPackPicker.getVisibility()==View.VISIBLE){
			snowPackPicker.setVisibility(View.GONE);
		}else{
			snowPackPicker.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected boolean isGalleryEnabled() {
		return true;
	}
	@Override
	protected String getImageDirectory() {
		return AppConfig.PathConfig.IMAGE_DIR;
	}
	
}
