package com.obbelix.easytransport.main
