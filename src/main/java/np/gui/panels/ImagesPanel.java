/*
 * Lays out ImageCell thumbnails on a white grid and keeps them in a map by key. Each add or
 * removal is mirrored into the parent's load_images_panel: its send queue, total size, upload
 * counters, buttons and files-total label. Adding gives the new cell the next index. Removing
 * deletes the cell's cached files, shifts higher indexes down and, when the count reaches zero,
 * interrupts a running sender and swaps Stop back to Start. The image count is static, so every
 * ImagesPanel shares it.
 */
package np.gui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

import np.images.ImageCell;
import np.images.ThumbnailsHider;
import np.images.ThumbnailsShower;
import np.tools.NPJQueue;

/**
 * Grid of thumbnails fed by two worker threads that call showThumbnail and hideThumbnail, one at a
 * time.
 */
public class ImagesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public MainContentPanel parent;
	
	
	public static int imagesInRow = 4;
	public static int cellsHorizontalInterval = 10;
	public static int cellsVerticalInterval = 10;
	public static int paddingLeft = 10;
	public static int paddingTop = 10;
	
	
	/**
	 * Also serves as the new cell's index: it is raised before the cell is made, so the first cell
	 * gets 1.
	 */
	private static int countImages = 0;
	private Hashtable<String, ImageCell> thumbs;
	
	public ImagesPanel(NPJQueue queueShow, NPJQueue queueHide, MainContentPanel parent) {
		this.parent = parent;
		
		init();
		thumbs = new Hashtable<String, ImageCell>();
		
		ThumbnailsShower tshow = new ThumbnailsShower(this, queueShow);
		ThumbnailsHider thide = new ThumbnailsHider(this, queueHide);
		tshow.start();
		thide.start();
		
	}
	
	private void init() {
		this.setLayout(null);
		this.setBorder(null);
		this.setBackground(new Color(255, 255, 255));
	}
	
	/**
	 * The key must be present in thumbs. The cell's old bounds are repainted to clear it, then
	 * every cell with a larger index moves down by one; e.g. removing 2 of 4 turns 3 and 4 into 2
	 * and 3.
	 */
	public synchronized void hideThumbnail(String key, String path) {
		countImages--;
		ImageCell img = thumbs.get(key);
		parent.load_images_panel.queueToSend.removeObject(key);
		thumbs.remove(key);
		remove(img);
		recountSize();
		repaint(img.getBounds());
		reindex(img.getIndex());
		
		// удаление эскиза из кеша
		File f = new File(key);
		// The key is a cached .jpg path, and its .txt sibling with the same base name is removed
		// with it; a key not ending in .jpg keeps its name, so no separate .txt file is touched.
		File t = new File(key.replaceAll("\\.jpg$", ".txt"));
		f.delete();
		t.delete();
		
		// блокировка кнопки
		if (countImages <= 0) {
			parent.load_images_panel.btnDeleteAll.setEnabled(false);
			parent.load_images_panel.btnStop.setVisible(false);
			parent.load_images_panel.btnStart.setVisible(true);
			
			// With no thumbnails left, a sender that is still running is interrupted.
			if (parent.load_images_panel.sender != null && !parent.load_images_panel.sender.isInterrupted()) {
				parent.load_images_panel.sender.interrupt();
			}
		}
		
		// изменение свойств статусбара
		parent.load_images_panel.lblFilesTotal.setText(LoadImagesPanel.TEMPLATE_FILES_TOTAL.replaceAll("@0@", String.valueOf(parent.load_images_panel.queueToSend.length())));
		// Subtracts the current size of the original file; the clamp keeps the total non-negative
		// if that file grew or changed since it was added.
		parent.load_images_panel.sizeTotal -= new File(path).length();
		if (parent.load_images_panel.sizeTotal < 0) {
			parent.load_images_panel.sizeTotal = 0;
		}
	}
	
	public synchronized void showThumbnail(String key, String path) {
		countImages++;
		ImageCell img = new ImageCell(countImages, key, path, this);
		
		add(img);
		recountSize();
		repaint(img.getBounds());
		thumbs.put(key, img);
		parent.load_images_panel.queueToSend.putObject(key, path);
		
		// разблокировка кнопки
		parent.load_images_panel.btnDeleteAll.setEnabled(true);
		
		// изменение свойств статусбара
		parent.load_images_panel.lblFilesTotal.setText(LoadImagesPanel.TEMPLATE_FILES_TOTAL.replaceAll("@0@", String.valueOf(parent.load_images_panel.queueToSend.length())));
		parent.load_images_panel.sizeTotal += new File(path).length();
		
		// A visible Stop button means an upload is running, so the file is added to its counters;
		// otherwise the counters restart from the whole queue with nothing uploaded.
		if (parent.load_images_panel.btnStop.isVisible()) {
			parent.load_images_panel.incFilesToUploadCounter();
			parent.load_images_panel.addFileToUpload(new File(path).length());
		}
		else {
			parent.load_images_panel.filesToUploadCount = parent.load_images_panel.queueToSend.length();
			parent.load_images_panel.uploadedFilesCount = 0;
			parent.load_images_panel.filesToUploadSize = parent.load_images_panel.sizeTotal;
			parent.load_images_panel.uploadedFilesSize = 0;
			parent.load_images_panel.updateStatusBar();
		}
	}
	private void reindex(int startIndex) {
		Enumeration<ImageCell> enumeration = thumbs.elements();
		
		while (enumeration.hasMoreElements()) {
			ImageCell img = enumeration.nextElement();
			int index = img.getIndex();
			if (index > startIndex) {
				img.setIndex(index-1);
			}
		}
		repaint();
	}
	
	private void recountSize() {
		// Rounds up, e.g. 9 images at 4 per row give 3 lines, height 3 * (cellHeight + 10) + 10;
		// width stays 756.
		int count_lines = countImages / imagesInRow;
		if (countImages % imagesInRow > 0) {
			count_lines++;
		}
		int newH = count_lines * (ImageCell.cellHeight + cellsVerticalInterval) + paddingTop;
		this.setPreferredSize(new Dimension(756, newH));
		// The parent's scroll component is revalidated so its layout takes up the new preferred
		// height.
		parent.load_images_panel.scroll.revalidate();
	}
	
	public void deleteAll() {
		Enumeration<ImageCell> enumeration = thumbs.elements();
		
		while (enumeration.hasMoreElements()) {
			ImageCell img = enumeration.nextElement();
			// Upload counters are zeroed and the status bar refreshed before each removal; each
			// hideThumbnail call also deletes that cell's cached files and updates the send queue.
			parent.load_images_panel.filesToUploadCount = 0;
			parent.load_images_panel.filesToUploadSize = 0;
			parent.load_images_panel.updateStatusBar();
			hideThumbnail(img.getKey(), img.getOrig());
		}
	}
}
