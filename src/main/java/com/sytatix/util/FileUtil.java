package com.sytatix.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * utilities for dealing with files and directories
 */
public abstract class FileUtil {
   /**
    * Lists all files in a directory and return an array of the full paths
    * @param directoryPath
    * @return array of file paths (String)
    */
   public static String[] listFiles(String directoryPath) throws FileNotFoundException {
      File dir = new File(directoryPath);
      if (!dir.exists()) throw new FileNotFoundException("Directory '" + directoryPath + "' could not be found");
      String[] fileNames = dir.list();
      if (fileNames != null) {
         for (int i = 0; i < fileNames.length; i++) {
            fileNames[i] = directoryPath + File.separator + fileNames[i];
         }
      }
      return fileNames;
   }

   /**
    * Removes all files in and under top.
    * @param top where to start removing
    * @return the number of files removed
    */
   public static int removeSubtree(final File top) {
      int nRemoved = 0;
      if (top.isDirectory()) {
         File[] list = top.listFiles();
         if (list == null) return nRemoved;
         for (File f : list) {
            if (f.isDirectory()) {
               nRemoved += removeSubtree(f);
            } else {
               if (f.delete()) nRemoved++;
            }
         }
      } else {
         throw new IllegalArgumentException("Cannot use removeSubtree() on " + top.getAbsolutePath());
      }
      return nRemoved;
   }
}
