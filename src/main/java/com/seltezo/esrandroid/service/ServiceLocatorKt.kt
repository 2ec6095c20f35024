package com.seltezo.esrandroid.service
