/*
 * Binds a list of Message records to row views and picks a layout from each message's type. Type 0
 * shows text that can be deleted after a confirm dialog. Types 1 and 3 show images loaded with
 * Picasso, either from the server root plus UploadS/uploads/ or from a local copy. Type 2 shows a
 * button that opens a link, and type 4 shows an asset thumbnail chosen by file extension. The
 * constructor keeps the caller's list itself, so deletions made in the dialog change that list.
 * Image rows reassign the shared mv field, which the download task reads later. Helpers handle
 * extension parsing, text serialisation, private file writing and saving a bitmap to external
 * storage.
 */
package com.miritix.appschool.ippb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Same list object as the caller's; getView may also change an entry's type from 0 to 2 in
     * place.
     */
    private List<Message> mListP;
    AlertDialog.Builder builder;
    /**
     * Reassigned in every image row, so it holds the ImageView of the row bound most recently.
     */
    ImageView mv;
	  ProgressBar progressBar;
	  private String iddevoir = "";
	  /**
	   * Server root; every remote image or file address is built as racine + "UploadS/uploads/" +
	   * val1.
	   */
	  private String racine = "";
	  private LayoutInflater mInflater;
	  /**
	   * When true, image rows with no local copy also pass the download to a Target that writes it
	   * to external storage.
	   */
	  boolean sdcardExistanre = false;
    int width = 1;
    // Picasso holds a Target only weakly: the adapter keeps the ones that save images to disk.
    private ArrayList<Target> cibles = new ArrayList<Target>();


    /**
     * wid, hei, vsection and vpartie are not stored by this constructor, so width keeps its
     * default of 1.
     */
    public MessageAdapter(Context context, String idDevoir, List<Message> aListP, int wid, int hei,
    		String vsection,String vpartie,String ipserveur2,boolean seExiste){
       mContext = context;
       mListP = aListP;
       mInflater = LayoutInflater.from(mContext);
       iddevoir = idDevoir;
       racine = ipserveur2;  
       sdcardExistanre = seExiste;
       
    }
    
    public MessageAdapter(Context context, String idDevoir, List<Message> aListP, int wid,
    		String ipserveur2,boolean seExiste){
       mContext = context;
       mListP = aListP;
       mInflater = LayoutInflater.from(mContext);
       iddevoir = idDevoir;
       racine = ipserveur2;  
       sdcardExistanre = seExiste;
       width = wid;
       
    }
    

    public int getCount(){
       return mListP.size();
    }

    public Object getItem(int position) {
      return mListP.get(position);
    }

    /**
     * The id is the position, so after a removal the same message reports a different id.
     */
    public long getItemId(int position) {
       return position;
    }

   public View getView(final int position, View convertView, ViewGroup parent) {
	   LinearLayout layoutItem;
     
       // A recycled view is kept only when the type is outside 0 to 4; each of those types
       // inflates a fresh layout below.
       if (convertView == null) {
			layoutItem = (LinearLayout)mInflater.inflate(R.layout.enonce_0, parent,false);
		 } else
			 layoutItem = (LinearLayout)convertView;
      
      
	  
	  /******************** Detection du lien pièce jointe devoir ***/
      if (  mListP.get(position).getVal1().length() > 4   ) {
    	  String debut = mListP.get(position).getVal1().substring(0,4);
    	  if( ( mListP.get(position).getType() == 0)  && (debut.equalsIgnoreCase("http") )   ) {
    			mListP.get(position).setType(2);
    	  }
      }
      
      
        if ( mListP.get(position).getType() == 0   ) {
        		 layoutItem = (LinearLayout)mInflater.inflate(R.layout.enonce_0, parent,false);
        		 TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
        		 tv_Enonce.setText(mListP.get(position).getVal1());
        		 
        		 tv_Enonce.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							 // position was captured when the row was bound. The remove below uses
							 // that index, and notifyDataSetChanged rebinds every row so later
							 // rows capture their shifted indexes.
							 builder = new AlertDialog.Builder(mContext);
				            builder.setIcon(R.drawable.logo);
				            builder.setMessage("Voulez vous Supprimer?");
				            // "Oui" sits on the negative button and removes the row from the list
				            // shown; "Non", on the positive one, only closes the dialog.
				            builder.setNegativeButton("Oui", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                    mListP.remove(position);
				                    notifyDataSetChanged();
				                }
				            });
				            builder.setPositiveButton("Non", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                }
				            });
				            builder.show();
							
						}
        		 });
        		
        } 
        
        else if ( mListP.get(position).getType() == 1   ) {
        	
        	
        		 layoutItem = (LinearLayout)mInflater.inflate(R.layout.enonce_1, parent,false);
        		 mv = (ImageView) layoutItem.findViewById(R.id.image11);
        		 
        		 // Slashes become underscores so the remote path maps to one flat local file name,
        		 // e.g. "cours/a.jpg" becomes "cours_a.jpg".
        		 String nImg0 = mListP.get(position).getVal1();
				String nImg = nImg0.replace("/", "_");
				sdcardExistanre = false;
				
				
				// A copy that already exists under APLUS on external storage is shown from disk
				// instead of being downloaded.
				File file = new File(Environment.getExternalStorageDirectory().getPath()+ "/APLUS/"+nImg);
				if ( !file.exists()  ) { 
				
					
				
        		 if( sdcardExistanre == true  ) {
        		 // Saves the downloaded bitmap into the local file
        		 Target target = new Target() {
       		      @Override
       		      public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
       		        // Picasso calls onBitmapLoaded on the main thread, so the JPEG write runs on
       		        // its own thread. On any error the partly written file is deleted, so a later
       		        // bind does not treat it as a finished copy.
       		        new Thread(new Runnable() {
       		          @Override
       		          public void run() {
       		            try {
       		              file.createNewFile();
       		              FileOutputStream ostream = new FileOutputStream(file);
       		              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
       		              ostream.close();
       		            } catch (Exception e) {
       		              e.printStackTrace();
       		              file.delete();
       		            }
       		          }
       		        }).start();
       		      }

       		      @Override
       		      public void onBitmapFailed(Drawable errorDrawable) {
       		      }

       		      @Override
       		      public void onPrepareLoad(Drawable placeHolderDrawable) {
       		      }
       		    };
       		    
       		 						 
       		 RequestCreator rc = Picasso.with(mContext).load(racine+"UploadS/uploads/"+mListP.get(position).getVal1()); 
       		 // The first into hands the bitmap to the Target at its original size. The placeholder
       		 // and crop set after it apply only to the second into, which fills mv.
       		 cibles.add(target);
       		 rc.into(target);
       		 rc.placeholder(R.drawable.progress);
				  rc.fit()
		        .centerCrop()
		        .into(mv);
			        	
				}
				
				else { 
					Log.d("Paul Martin4 ", " > "+nImg);
	        		 
	        		 // Without saving, the image is only loaded into the view, with a placeholder
	        		 // shown while it downloads.
	        		 RequestCreator rc = Picasso.with(mContext).load(racine+"UploadS/uploads/"+mListP.get(position).getVal1()); 
	        		 rc.placeholder(R.drawable.progress);
				        rc.fit()
				        .centerCrop()
				        .into(mv);
				
				}
				}
				
				else { Log.d("Paul Martin5 ", " > "+nImg);
					
					 Uri uri=Uri.fromFile(file);
					 Picasso.with(mContext).load(uri).fit() .centerCrop()  .into(mv);
				}
				
				mv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        	// The viewer always gets the server URL, even when the row was filled
				        	// from a local copy.
				        	Intent intent = new Intent(mContext,AfficheImage.class);
				        		
				        		intent.putExtra("chImage", racine+"UploadS/uploads/"+mListP.get(position).getVal1());
				        		mContext.startActivity(intent);
				        	
						
					}
			});
        } 
        
        
        else if ( mListP.get(position).getType() == 2   ) {
        	
        		 
        		 layoutItem = (LinearLayout)mInflater.inflate(R.layout.enonce_2, parent,false);
        			 Button open = (Button) layoutItem.findViewById(R.id.open);
        			 String[] m = mListP.get(position).getVal1().split("@@");
        			 
        			 
        				 final String lien = m[0];
        				 if( m.length > 1 ) {
        				 String label = m[1];
        				 open.setText(label);
        				 }
        			 
        			 
        			open.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							 // If no installed app handles ACTION_VIEW for this URI, startActivity
							 // throws ActivityNotFoundException.
							 Uri u = Uri.parse(lien);
			        			 
			        			 Intent i = new Intent(Intent.ACTION_VIEW, u);
			        			 mContext.startActivity(i);
	                        
						}
        			});
        } 
        
        
        else if ( mListP.get(position).getType() == 3   ) {
            
        		 layoutItem = (LinearLayout)mInflater.inflate(R.layout.enonce_3, parent,false);
        		 // Type 3 rows show val2 as the title and use val3 as an optional link; an empty
        		 // val3 makes the title click do nothing.
        		 TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.titre);
        		 tv_Enonce.setText(mListP.get(position).getVal2());
        		 
        		 tv_Enonce.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 
								String lien = mListP.get(position).getVal3();

								if( !lien.equalsIgnoreCase("") ) {
									 Uri u = Uri.parse(lien);
								        	
								        	Intent i = new Intent(Intent.ACTION_VIEW, u);
								        	mContext.startActivity(i);
								 }
	        			  	
						}
        		 });
        		 
        		 mv = (ImageView) layoutItem.findViewById(R.id.image11p);
         		 
         		 String nImg0 = mListP.get(position).getVal1();
        		 final String nImg = nImg0.replace("/", "_");
        		 // For this row type the local copy is looked up under LeBabillard rather than
        		 // APLUS.
        		 File file = new File(Environment.getExternalStorageDirectory().getPath()+ "/LeBabillard/" +nImg);
					if ( !file.exists() ) { 
					if( sdcardExistanre == true  ) {
					// Saves the downloaded bitmap into the local file
					Target target = new Target() {
	       		      @Override
	       		      public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
	       		        new Thread(new Runnable() {
	       		          @Override
	       		          public void run() {
	       		            try {
	       		              file.createNewFile();
	       		              FileOutputStream ostream = new FileOutputStream(file);
	       		              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
	       		              ostream.close();
	       		            } catch (Exception e) {
	       		              e.printStackTrace();
	       		              file.delete();
	       		            }
	       		          }
	       		        }).start();
	       		      }
	
	       		      @Override
	       		      public void onBitmapFailed(Drawable errorDrawable) {
	       		      }
	
	       		      @Override
	       		      public void onPrepareLoad(Drawable placeHolderDrawable) {
	       		      }
	       		    };
	       		    
	       		    
	       		    							 
	       		 	RequestCreator rc = Picasso.with(mContext).load(racine+"UploadS/uploads/"+mListP.get(position).getVal1()); 
	       		 	cibles.add(target);
	       		 	rc.into(target);
	       		rc.placeholder(R.drawable.progress);
				      rc.fit()
				        .centerCrop()
				        .into(mv);
					}
					
					else {
						
						RequestCreator rc = Picasso.with(mContext).load(racine+"UploadS/uploads/"+mListP.get(position).getVal1()); 
   		 					rc.placeholder(R.drawable.progress);
			      		  	rc.fit().centerCrop().into(mv);
						
					
					}
			  }
					else { 
			
						Uri uri=Uri.fromFile(file);
						Picasso.with(mContext).load(uri).fit() .centerCrop()  .into(mv);
					}
					mv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 
							String lien = mListP.get(position).getVal3();

							if( !lien.equalsIgnoreCase("") ) {
								 Uri u = Uri.parse(lien);
							        	
							        	Intent i = new Intent(Intent.ACTION_VIEW, u);
							        	mContext.startActivity(i);
							 }
							 
							 else  {
		        			 
							// With no link, the image click opens the LeBabillard copy in an image
							// viewer. That file exists only if an earlier bind saved it.
							final Intent intent = new Intent();
			        	   
	       		 			intent.setAction(android.content.Intent.ACTION_VIEW);
			        		intent.setDataAndType(Uri.parse("file://"+Environment.getExternalStorageDirectory().getPath()+ "/LeBabillard/" +nImg), "image/*");
			        		
			        		mContext.startActivity(intent);
						
	        			  }
							 
						}
				});
        } 
        
        else if ( mListP.get(position).getType() == 4   ) {
        	 layoutItem = (LinearLayout)mInflater.inflate(R.layout.enonce_1, parent,false);
    		 mv = (ImageView) layoutItem.findViewById(R.id.image11);
    		 final String nImg0 = mListP.get(position).getVal1();
    		 
			Log.d("Marc Martin55 ", " > ");
			
			 // Only the last four characters are compared, so ".doc" and "docx" cover both Word
			 // forms, e.g. "td.docx" gives "docx". Anything unmatched, including ".pdf" and the
			 // empty string, gets the pdf thumbnail.
			 String ext = getExt(mListP.get(position).getVal1());
			 
		 	if( ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase("docx") ) {
		 		Picasso.with(mContext).load("file:///android_asset/doc2.jpg").fit()
					  .centerCrop()
					  .into(mv);
		 	}
		 	
		 else if( ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase("xlsx") ) {
		 	Picasso.with(mContext).load("file:///android_asset/xls2.jpg").fit()
			  .centerCrop()
			  .into(mv);
 		 
 		}
		 
		 else if( ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase("pptx") ) {
		
		 	Picasso.with(mContext).load("file:///android_asset/ppt2.jpg").fit()
			  .centerCrop()
			  .into(mv);
 		 
 		}
		 
 		
 		else {
 			Picasso.with(mContext).load("file:///android_asset/pdf2.jpg").fit()
			  .centerCrop()
			  .into(mv);
 		 
 		}
        	
			mv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the file on the server; no local copy is used for this type.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(racine+"UploadS/uploads/"+nImg0)));
					}
			});
        
        
        }
        

   return layoutItem;
	
  }
   
   /**
    * Returns the last four characters, or an empty string when lien has four characters or fewer,
    * e.g. "a.pdf" gives ".pdf" and "pdf" gives "".
    */
   public String getExt(String lien) {
   	String ext = "";
   	int L = lien.length();
       
   		if( L > 4 ) ext = lien.substring(L-4, L);
   	
       return ext;
   }
   
   /**
    * Joins every message except the one at index k. Each record holds val1, val2, val3, date, type
    * and etat, separated by "@@@ " and closed by "@@@@ "; null entries are skipped. The result is
    * kept only in the local tx.
    */
   public void deleteEtSaveTexte(int k) { 
       
      	String tx = "";
      	
      	
      	for( int i=0;i< mListP.size() ;i++ ) {
      		if( i != k ) {
              	Message m = mListP.get(i);
      					if(m != null) {
      						tx = tx + m.getVal1() + "@@@ " + m.getVal2() + "@@@ " + m.getVal3() + "@@@ " + m.getDate() + "@@@ " + Integer.toString( m.getType() ) + "@@@ " + Integer.toString( m.getEtat() )  + "@@@@ "; 
                     }
      			
      		}
      	}
       
   }
   
   
   /**
    * Writes data to the app-private file named file and replaces any earlier content. Every
    * exception is swallowed, so the caller gets no sign of failure.
    */
   public void WriteSettings(Context a, String data, String file) {
	    FileOutputStream fOut = null;
	    OutputStreamWriter osw = null;
	    try {
	    	fOut = a.openFileOutput(file, Context.MODE_PRIVATE);
	        osw = new OutputStreamWriter(fOut);
	        osw.write(data);
	        osw.flush();
	    } catch (Exception e) {
	    } finally {
	        try {
	            // Closing osw also closes fOut, and closing fOut a second time has no further
	            // effect.
	            if (osw != null) osw.close();
	            if (fOut != null) fOut.close();
	        } catch (IOException e) {
	        }
	    }
	}
  
   
   

/**
 * Takes the image location as its first parameter. When the load finishes it shows the bitmap,
 * copies it to ClassTchat/1.jpg, hides progressBar and sets the shared mv to 140 pixels high.
 */
private class DownloadImageTask extends AsyncTask {
    ImageView bmImage;
    int w = 0;
    int h = 0;
    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    protected Object doInBackground(Object... params) {
        String urldisplay = (String) params[0];
        Bitmap mIcon11 = null;
        try {
            new URL(urldisplay).openStream();
            mIcon11 = BitmapFactory.decodeFile(urldisplay);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        
        h = mIcon11.getHeight();
        return mIcon11;
    }

    protected void onPostExecute(Object result) {
        bmImage.setImageBitmap((Bitmap) result);
        MessageAdapter.StoreByteImage((Bitmap) result, 100);
        progressBar.setVisibility(View.INVISIBLE);  
        progressBar.getLayoutParams().height = 0; 
        
        
        mv.getLayoutParams().height = 140;	
    }
    
    public int getH() {
      	return h;
      }
    
   
   
  }

	/**
	 * Always writes to ClassTchat/1.jpg on external storage, replacing the last image. It returns
	 * false when writing fails.
	 */
	public static boolean StoreByteImage(Bitmap myImage, int qualityMode)
	  {
	    
	    // The ClassTchat folder is not created here; if it is missing, opening the stream throws
	    // FileNotFoundException and the method returns false.
	    File sdCard = Environment.getExternalStorageDirectory();
	    File dir = new File(sdCard, "ClassTchat");
	    
	    File file = new File(dir, "1" + ".jpg");
	    
	      try {
	        FileOutputStream fileOutputStream = new FileOutputStream(file);
	        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
	        
	        myImage.compress(Bitmap.CompressFormat.JPEG, qualityMode, bos);

	        bos.flush();
	        bos.close();
	      }
	      catch (FileNotFoundException e) {
	        Log.i("EXCP FNF",e.getMessage());
	        return false;
	      }
	      catch (IOException e) {
	        Log.i("EXCP IO",e.getMessage());
	        return false;
	      }
	    
	    
	    
	      return true;
	  }

	
	private String getRealPathFromURI(String contentURI) {
	    Uri contentUri = Uri.parse(contentURI);
	    return contentUri.getPath();
	}

}
